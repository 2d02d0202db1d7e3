/*
 * Opens the discount detail screen against a stub server, which is started before and stopped
 * after each test. It checks what the screen shows once the server answers, and that opening the
 * screen updates the stored item. The end date comes from the launching intent, while the title
 * and start date come from the server's record for item 3001.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscountDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void discountFromTheListShowsItsDetailAndCountsTheView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class)
                .putExtra("itemid", "3001").putExtra("endtime", "2030-12-31");
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.discount_detail_title);
        // The title is filled only after the server's answer arrives, so asserting at once would
        // read empty text.
        AppHarness.waitFor(() -> title.getText().length() > 0);
        assertEquals("圣诞火锅套餐八折", title.getText().toString());
        assertEquals("活动时间：2026-12-01 - 2030-12-31", ((TextView) detail.findViewById(R.id.discount_detail_period)).getText().toString());
        assertEquals("http://img.service.example/upload/", detail.imgBaseUrl);
        assertEquals("301", server.store().find("items", "itemid", "3001").get("views").getAsString());
    }
}

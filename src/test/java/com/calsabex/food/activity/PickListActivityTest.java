/*
 * Opens the pick list for a category built by YPListActivityTest.category, checks that its two
 * places load from the stub server, and checks that tapping one opens its detail screen.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Waits for the pull-to-refresh list (restaurant lists) to be merged. */
@RunWith(RobolectricTestRunner.class)
public class PickListActivityTest {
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
    public void communityPlacesAreListedAndOpenTheirDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickListActivity.class)
                .putExtra("category", YPListActivityTest.category("35", "社区中心", "2"));
        PickListActivity list = Robolectric.buildActivity(PickListActivity.class, intent).setup().get();
        // Each poll first calls AppHarness.advance(600) so that work the list queued with a delay
        // can run, then checks whether items holds both places.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.items.size() == 2;
        });
        assertEquals("华人社区服务中心", list.items.get(0).getTitle());
        assertEquals(2, list.listView.getAdapter().getCount());
        // The second place, index 1, opens YPDetailActivity with 2202 as the itemid extra.
        shadowOf(list.listView).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(YPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2202", detail.getStringExtra("itemid"));
    }
}

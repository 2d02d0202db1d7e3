/*
 * Exercises the discount list against a stub server. The first test loads the three discounts of
 * category 11, narrows them by type, opens one, and tries to post without a session. The second
 * test seeds twenty matching copies and scrolls a search to its next page.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
import org.robolectric.util.ReflectionHelpers;

/** Waits for the pull-to-refresh grid and popup buttons (restaurant lists) to be merged. */
@RunWith(RobolectricTestRunner.class)
public class DiscountListActivityTest {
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
    public void discountsAreFilteredByTypeAndOpenTheirDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class)
                .putExtra("category", YPListActivityTest.category("11", "打折优惠", "1"));
        DiscountListActivity list = Robolectric.buildActivity(DiscountListActivity.class, intent).setup().get();
        // Each poll advances the harness clock by 600 so delayed loading work gets to run; the
        // wait ends only when both the items and the type list are in.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.items.size() == 3 && list.typeAdapter != null;
        });
        assertEquals("全部类别", list.discountTypes.get(0).getValue());
        assertEquals(5, list.typeAdapter.getCount());

        // typeList is not reachable from the test, so it is read by reflection; clicking its
        // position 2 narrows the list to a single discount.
        ListView typeList = ReflectionHelpers.getField(list, "typeList");
        shadowOf(typeList).performItemClick(2);
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.items.size() == 1;
        });
        assertEquals("冬季羽绒服清仓", list.items.get(0).getTitle());

        shadowOf(list.gridView).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DiscountDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is handed the item id and its end time as extras, the same two extras
        // DiscountDetailActivityTest passes by hand.
        assertEquals("3002", detail.getStringExtra("itemid"));
        assertEquals("2026-11-30", detail.getStringExtra("endtime"));

        // No session is set in this class, so the add button leads to the login screen.
        list.findViewById(R.id.ivAdd).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        AppHarness.addCopies(server, "3001", "测试条目", 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class)
                .putExtra("category", YPListActivityTest.category("11", "打折优惠", "1")).putExtra("skey", "测试条目");
        DiscountListActivity list = Robolectric.buildActivity(DiscountListActivity.class, intent).setup().get();
        // The search key arrives as an intent extra, so the first page loaded is already the
        // search result.
        CateringTestSupport.await(() -> list.items.size() == 20 && list.items.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // Laying out before and after selecting the last row lets the list see its end and ask for
        // page 2; the wait also needs the pull-loading state to be cleared.
        list.gridView.setSelection(19);
        CateringTestSupport.layout(list);
        CateringTestSupport.await(() -> list.page == 2 && !list.listRefresh.isPullLoading());
        assertEquals(20, list.items.size());
        assertTrue(list.items.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

/*
 * Drives SecondListActivity against a stub server that is started before each test and stopped
 * after, and reads the activity's dataList, adapter, page counter and refresh list directly. open
 * builds the activity with a ParentCategory extra and polls, moving the app clock 600 ms each
 * round, until the first page arrives. scrollToEnd then moves the list to row 24 so the next page
 * is requested. The tests check row recycling in the adapter, paging of 25 plus 5, the city
 * filter, paging of a keyword search and a failed page.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's items, 25 a page, the last page shorter; the city filter; a row opens the item. */
@RunWith(RobolectricTestRunner.class)
public class SecondListTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a category's list as SecondActivity does and waits for its first page. */
    static SecondListActivity open(String cid) {
        ParentCategory category = new ParentCategory();
        category.setCid(cid);
        category.setName("二手");
        SecondListActivity activity = Robolectric.buildActivity(SecondListActivity.class,
                new Intent().putExtra("category", category)).setup().get();
        // Each poll moves the app clock 600 ms before it checks, which gives delayed loads time to
        // fire; the wait ends as soon as any row is present.
        await(() -> {
            AppHarness.advance(600);
            return activity.dataList.size() > 0;
        });
        return activity;
    }

    @Test
    public void pagesOf25FilterByCityAndOpenAnItem() {
        SecondListActivity activity = open("1001");
        assertEquals(25, activity.dataList.size());
        ListView list = activity.refreshListView.getRefreshableView();
        // a row recycled for an item without a date or a known type shows neither of the previous item's
        View view = activity.adapter.getView(0, null, list);
        activity.dataList.get(1).setAddTime("");
        activity.dataList.get(1).setType(4);
        activity.adapter.getView(1, view, list);
        assertEquals("", ((TextView) view.findViewById(R.id.second_date)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.second_type)).getText().toString());
        // nor the previous item's picture
        ImageView picture = view.findViewById(R.id.item_picture);
        // Item 0 gets a picture; the wait below ends once the image view no longer shows
        // drawable_018a, which means the loaded picture has replaced it.
        activity.dataList.get(0).setPic("http://img.service.example/upload/s1.jpg");
        activity.adapter.getView(0, view, list);
        await(() -> {
            AppHarness.advance(100);
            return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.drawable_018a;
        });
        // Rebinding the row to item 1 must put drawable_018a back instead of leaving item 0's
        // loaded picture in the recycled view.
        activity.adapter.getView(1, view, list);
        assertEquals(R.drawable.drawable_018a, shadowOf(picture.getDrawable()).getCreatedFromResId());
        CateringTestSupport.layout(activity);
        // Selecting row 24, the last row of the first page, starts loading the next page.
        list.setSelection(24);
        CateringTestSupport.layout(activity);
        await(() -> activity.dataList.size() > 25);
        // The second page holds 5 rows, so 25 + 5 = 30; because that page is shorter than 25,
        // hasMoreData turns off.
        assertEquals(30, activity.dataList.size());
        assertFalse(activity.refreshListView.hasMoreData());

        await(() -> activity.areaAdapter != null);
        // Position 1 in the area list picks a city. The result replaces the list, so the wait
        // looks for a list that is not empty and has fewer than 25 rows, not for one that grew.
        activity.areaList.performItemClick(null, 1, 1);
        await(() -> {
            AppHarness.advance(600);
            return !activity.dataList.isEmpty() && activity.dataList.size() < 25;
        });
        // Every filtered row's tag must equal the chosen city's cname.
        String city = activity.areaAdapter.getItem(1).getCname();
        for (SecondList item : activity.dataList) {
            assertEquals(city, item.getTag());
        }

        list.performItemClick(null, 0, 0);
        // The started intent carries the tapped row's item as the serializable "secondItem" extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.dataList.get(0).getItemid(), ((SecondList) detail.getSerializableExtra("secondItem")).getItemid());
    }

    @Test
    public void aSearchAsksItsNextPageWithItsKeywordsAndKeepsItsRows() {
        // Item "1" is copied 25 times with ids 9000 to 9024 and titles that share one prefix, so
        // the keyword search fills exactly one full page and the list will ask for another.
        JsonObject seed = server.store().find("secondItems", "itemid", "1");
        for (int i = 0; i < 25; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("itemid", String.valueOf(9000 + i));
            o.addProperty("title", "测试条目" + i);
            server.store().add("secondItems", o);
        }
        SecondListActivity activity = open("1001");
        TextView search = (TextView) activity.findViewById(R.id.searchEdit);
        search.setText("测试条目");
        // IME_ACTION_SEARCH on the search field runs the search as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.dataList.size() == 25 && activity.dataList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the keywords, and the 25 rows stay
        scrollToEnd(activity);
        assertEquals(25, activity.dataList.size());
        assertTrue(activity.dataList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }

    @Test
    public void aFailedNextPageKeepsPagingOn() {
        SecondListActivity activity = open("1001");
        // With the server stopped, the request for the next page fails.
        server.stop();
        scrollToEnd(activity);
        // The first page stays, and hasMoreData stays true so that scrolling can request that page
        // again.
        assertEquals(25, activity.dataList.size());
        assertTrue(activity.refreshListView.hasMoreData());
    }

    private static void scrollToEnd(SecondListActivity activity) {
        // Layout runs before and after the selection so the list has rows in place to reach row 24
        // and report the scroll.
        CateringTestSupport.layout(activity);
        activity.refreshListView.getRefreshableView().setSelection(24);
        CateringTestSupport.layout(activity);
        // A page value of 2 or more shows the next page was requested, and waiting for pull
        // loading to clear gives callers a settled list whether that request succeeded or failed.
        await(() -> activity.page >= 2 && !activity.refreshListView.isPullLoading());
    }
}

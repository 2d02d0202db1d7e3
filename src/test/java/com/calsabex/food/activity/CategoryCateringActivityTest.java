/*
 * Robolectric tests for the food restaurant list, each starting a stub server and opening the
 * screen with the food category, then waiting for the first page. The tests scroll to load a
 * second page and filter by area, business area, distance and search text. They also sort by
 * rating, switch to the map and open a restaurant's detail screen. Each one checks the rows,
 * labels and toasts that the choice leaves behind.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryCateringActivityTest {
    private StubServer server;
    private CategoryCateringActivity activity;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        Intent intent = new Intent().putExtra("category", CateringTestSupport.food());
        activity = Robolectric.buildActivity(CategoryCateringActivity.class, intent).setup().get();
        // Every test starts from a loaded first page because setup waits for rows.
        await(() -> activity.cateringList.size() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesTheFoodRestaurantsFiltersThemAndOpensOne() {
        assertEquals(20, activity.cateringList.size());
        ListView list = activity.listView;
        CateringTestSupport.layout(activity);
        // Selecting the last of the first 20 rows and laying out again brings the end of the list
        // into view, which loads the next page. The server has 24, so that page adds 4.
        list.setSelection(19);
        CateringTestSupport.layout(activity);
        await(() -> activity.cateringList.size() > 20);
        assertEquals(24, activity.cateringList.size());
        // Exactly one footer remains after paging.
        assertEquals(1, list.getFooterViewsCount());

        // area popup: the server's areas after "全部地区"
        activity.areaButton.performClick();
        assertEquals("全部地区", activity.areaAdapter.getItem(0).getEnname());
        assertEquals("Markham", activity.areaAdapter.getItem(4).getEnname());
        // Position 4 is Markham; choosing it reloads the list with only that area's four
        // restaurants.
        activity.areaButton.getListView().performItemClick(null, 4, 4);
        await(() -> activity.cateringList.size() == 4);
        assertEquals("Markham", activity.areaButton.getText().toString());
        assertEquals(1, list.getFooterViewsCount());

        // business area of another area: nothing found, the rows stay
        org.robolectric.shadows.ShadowToast.reset();
        // Toasts are reset just above, so the wait matches only the toast raised by this click,
        // while the button label still changes to the chosen business area.
        activity.busiAreaButton.getListView().performItemClick(null, 1, 1);
        await(() -> "没有更多了".equals(CateringTestSupport.lastToast()));
        assertEquals("唐人街 Chinatown", activity.busiAreaButton.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CateringDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.cateringList.get(0).getItemid(), detail.getStringExtra("itemid"));
        // The detail screen receives the category this list was opened with, whose cid is 8.
        assertEquals("8", ((com.calsabex.food.bean.ParentCategory) detail.getSerializableExtra("category")).getCid());
    }

    @Test
    public void searchKeyAndRatingOrder() {
        activity.orderButton.getListView().performItemClick(null, 2, 2);
        // Waits until the order is 2 and the pull-refresh has ended, so the search below doesn't
        // overlap the reload caused by reordering.
        await(() -> activity.order == 2 && !activity.pullRefreshListView.isPullRefreshing());
        activity.searchEdit.setText("火锅");
        activity.findViewById(com.calsabex.food.R.id.btn_search).performClick();
        await(() -> activity.cateringList.size() == 3);
        // Starting at 5 caps the first rating. Each later rating must not exceed the one before,
        // so the rows must be in descending order.
        float last = 5;
        for (CateringListItem item : activity.cateringList) {
            // A row counts as a match if the keyword appears in its title, its tags or its
            // category name.
            assertTrue((item.getTitle() + item.getTags() + item.getCategoryname()).contains("火锅"));
            float rating = Float.parseFloat(item.getIndexvalue());
            assertTrue(rating <= last);
            last = rating;
        }
        assertEquals("评分最高", activity.orderButton.getText().toString());

        activity.switchButton.performClick();
        // The map gets one marker per row, and the info window of marker 2 shows row 2's title, so
        // markers follow list order.
        assertEquals(3, activity.map.getMarkers().size());
        android.view.View window = activity.map.getInfoWindowAdapter().getInfoContents(activity.map.getMarkers().get(2));
        assertEquals(activity.cateringList.get(2).getTitle(),
                ((android.widget.TextView) window.findViewById(com.calsabex.food.R.id.title)).getText().toString());
    }

    @Test
    public void distanceChoiceKeepsTheCloseOnes() {
        activity.distanceButton.getListView().performItemClick(null, 2, 2);
        // Fewer than 20 rows shows that the filtered reload replaced the first page.
        await(() -> activity.cateringList.size() < 20);
        assertEquals("1千米", activity.distanceButton.getText().toString());
        assertTrue(activity.cateringList.size() > 0);
        for (CateringListItem item : activity.cateringList)
            assertTrue(Double.parseDouble(item.getDis()) <= 1000);
    }

    @Test
    public void emptySearchClearsTheListWithTheCodesMessage() {
        activity.searchEdit.setText("没有这家店");
        activity.findViewById(com.calsabex.food.R.id.btn_search).performClick();
        await(() -> activity.cateringList.isEmpty());
        // A search with no results empties the rows and shows this toast.
        assertEquals("没有找到搜索结果", CateringTestSupport.lastToast());
    }
}

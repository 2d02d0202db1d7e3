/*
 * Exercises the yellow-pages list screen opened for one category: the area filter, opening a row's
 * detail, the map of markers, searching and paging. Tests read the activity's own fields
 * (itemList, areaListView, listView, searchKey, page) directly. They wait by advancing the clock
 * 600 ms before each check, so that delayed work runs. The server started for each test gives
 * three items for the category, and one test first adds twenty more.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Waits for the pull-to-refresh list and popup button (restaurant lists) to be merged. */
@RunWith(RobolectricTestRunner.class)
public class YPListActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the ParentCategory passed as the "category" extra. Only cid, name and parentId are
     * set, and every other field keeps its default.
     */
    static ParentCategory category(String cid, String name, String parentId) {
        ParentCategory category = new ParentCategory();
        category.setCid(cid);
        category.setName(name);
        category.setParentId(parentId);
        return category;
    }

    private YPListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YPListActivity.class)
                .putExtra("category", category("24", "商家黄页", "1"));
        YPListActivity list = Robolectric.buildActivity(YPListActivity.class, intent).setup().get();
        // Each check first advances the clock 600 ms. The screen counts as ready only once all
        // three rows and the area adapter exist, because the two arrive separately.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.itemList.size() == 3 && list.areaAdapter != null;
        });
        return list;
    }

    @Test
    public void businessesAreListedByAreaAndOpenTheirDetail() {
        YPListActivity list = open();
        assertEquals("金豪超市", list.itemList.get(0).getTitle());
        // The area list's adapter count is checked once the areas have loaded, before any area is
        // picked.
        assertEquals(8, list.areaListView.getAdapter().getCount());
        // The list keeps exactly one footer both before and after the area reload, so reloading
        // neither adds nor drops it.
        assertEquals(1, list.listView.getFooterViewsCount());
        // Picking the area at position 4 reloads the list down to the single business in that
        // area.
        shadowOf(list.areaListView).performItemClick(4);
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.itemList.size() == 1;
        });
        assertEquals("安居搬家公司", list.itemList.get(0).getTitle());
        assertEquals(1, list.listView.getFooterViewsCount());

        // After the filter, row 0 opens the detail screen with that row's id in the "itemid"
        // extra.
        shadowOf(list.listView).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(YPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("itemid"));
    }

    @Test
    public void mapShowsAMarkerPerBusinessWithItsInfoWindow() {
        YPListActivity list = open();
        list.findViewById(R.id.yp_list_map).performClick();
        // Idling the main looper lets the fragment transaction that shows the map run before the
        // container's visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.yp_list_map_container).getVisibility());
        com.google.android.gms.maps.SupportMapFragment fragment = (com.google.android.gms.maps.SupportMapFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.yp_list_map_container);
        GoogleMap map = fragment.getMap();
        // The map holds one marker per listed row, and the info window adapter fills the title and
        // detail views from the marker's business.
        assertEquals(3, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        View window = map.getInfoWindowAdapter().getInfoContents(marker);
        assertEquals("金豪超市", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("4350 Steeles Ave E, Markham", ((TextView) window.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void searchWithoutMatchesSaysSoAndEmptiesTheList() {
        YPListActivity list = open();
        list.findViewById(R.id.yp_list_search).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        // The search screen's result is fed back as if the user had searched for a key that the
        // server matches to nothing. The list must then empty, toast, and keep the key in
        // searchKey.
        shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("skey", "没有这个"));
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.itemList.isEmpty();
        });
        assertEquals("没有找到搜索结果", YPDetailActivityTest.toast());
        assertEquals("没有这个", list.searchKey);
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Adds twenty items whose titles start with the key, so both the unfiltered first page and
        // the search fill twenty rows.
        AppHarness.addCopies(server, "2001", "测试条目", 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YPListActivity.class)
                .putExtra("category", category("24", "商家黄页", "1"));
        YPListActivity list = Robolectric.buildActivity(YPListActivity.class, intent).setup().get();
        CateringTestSupport.await(() -> list.itemList.size() == 20);
        // onActivityResult is called directly with the key, skipping the search screen; the list
        // then reloads with only matching rows.
        list.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("skey", "测试条目"));
        CateringTestSupport.await(() -> list.itemList.size() == 20 && list.itemList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // Page 2 of the search comes back empty. The wait ends once page is 2 and the pull load
        // has stopped, and the twenty matching rows must still be there, neither cleared nor
        // swapped for unfiltered ones.
        CateringTestSupport.await(() -> list.page == 2 && !list.pullRefreshListView.isPullLoading());
        assertEquals(20, list.itemList.size());
        assertTrue(list.itemList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

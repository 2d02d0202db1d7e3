/*
 * Tests of the nearby-restaurants screen opened as from Discover with the food category. It must
 * list 8 items sorted by distance within 5000, switch between list and map with one marker per
 * item and a matching info window, re-sort around a new location after a refresh, and keep its
 * rows when the server is gone. Location is set through system properties, so tearDown clears them
 * for the next test. busName maps an item to its business-area name through the server's items and
 * busAreas tables.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.stubserver.StubServer;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearCateringActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Opens the screen as Discover's "nearby" row does. */
    private NearCateringActivity open() {
        // With "back" set to true the screen shows its back button. "from" set to "near" selects
        // the nearby mode.
        Intent intent = new Intent().putExtra("category", CateringTestSupport.food())
                .putExtra("from", "near").putExtra("back", true);
        NearCateringActivity activity = Robolectric.buildActivity(NearCateringActivity.class, intent).setup().get();
        // The first load is async. Every test starts from a filled list.
        await(() -> activity.cateringList.size() > 0);
        return activity;
    }

    private static void assertNearestFirst(List<CateringListItem> items) {
        // Starting at 0 means the first distance must not be negative. Each later one must be no
        // smaller than the last and at most 5000.
        double last = 0;
        for (CateringListItem item : items) {
            // getDis is a string, and one that is not a number throws and fails the test.
            double dis = Double.parseDouble(item.getDis());
            assertTrue(dis >= last && dis <= 5000);
            last = dis;
        }
    }

    @Test
    public void listsTheNearbyRestaurantsAndShowsThemOnTheMap() {
        NearCateringActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals(8, activity.cateringList.size());
        assertNearestFirst(activity.cateringList);
        assertEquals("离我最近", activity.orderButton.getText().toString());

        // The switch toggles displayMode to "map", shows the map layout and hides the list. A
        // second click reverses this.
        activity.switchButton.performClick();
        assertEquals("map", activity.displayMode);
        assertEquals(View.VISIBLE, activity.mapLayout.getVisibility());
        assertEquals(View.GONE, activity.listLayout.getVisibility());
        List<Marker> markers = activity.map.getMarkers();
        assertEquals(8, markers.size());
        CateringListItem first = activity.cateringList.get(0);
        // Markers are added in list order, so marker 0 belongs to the nearest item.
        assertEquals(first.getTitle(), markers.get(0).getTitle());
        View window = activity.map.getInfoWindowAdapter().getInfoContents(markers.get(0));
        assertEquals(first.getTitle(), ((TextView) window.findViewById(R.id.info_window_title)).getText().toString());
        // The info window's snippet begins with the item's category name.
        assertTrue(((TextView) window.findViewById(R.id.info_window_snippet)).getText().toString()
                .startsWith(first.getCategoryname()));

        activity.switchButton.performClick();
        assertEquals(View.VISIBLE, activity.listLayout.getVisibility());
        assertEquals(View.GONE, activity.mapLayout.getVisibility());
    }

    @Test
    public void theLocationSettingMovesTheNearbyList() {
        NearCateringActivity activity = open();
        // With the default location, the nearest item belongs to the 唐人街 Chinatown area.
        assertEquals("唐人街 Chinatown", busName(activity.cateringList.get(0)));
        String downtown = activity.cateringList.get(0).getItemid();

        // Markham, by Pacific Mall
        System.setProperty("location.lat", "43.8256");
        System.setProperty("location.lng", "-79.3065");
        // After setting the properties and calling b, the test waits until AppGl reports the new
        // latitude within 1e-6.
        AppGl.getInstance().locationClient.b();
        await(() -> Math.abs(AppGl.getInstance().getLatitude() - 43.8256) < 1e-6);
        // Only a refresh makes the list use the new location. The wait ends when the nearest item
        // changes.
        activity.pullListView.doPullRefreshing(true, 0);
        await(() -> !activity.cateringList.get(0).getItemid().equals(downtown));
        assertEquals("43.8256", activity.lat);
        assertNearestFirst(activity.cateringList);
        assertEquals("太古广场 Pacific Mall", busName(activity.cateringList.get(0)));
    }

    @Test
    public void noServerKeepsTheRowsAndSaysSo() {
        NearCateringActivity activity = open();
        // Stops the server mid-test, so the refresh request fails.
        server.stop();
        activity.pullListView.doPullRefreshing(true, 0);
        await(() -> CateringTestSupport.toastShown("服务器或网络异常"));
        // The refresh indicator must stop even though the request failed. The old 8 rows stay in
        // place.
        await(() -> !activity.pullListView.isPullRefreshing());
        assertEquals(8, activity.cateringList.size());
    }

    private String busName(CateringListItem item) {
        // Returns the area name for the first matching item, or null when the server has no item
        // with that id.
        for (com.google.gson.JsonObject o : server.store().findAll("items", "itemid", item.getItemid()))
            return server.store().find("busAreas", "areaid", o.get("busid").getAsString()).get("name").getAsString();
        return null;
    }
}

/*
 * Exercises the flyer list for category 12, whose two stub flyers load through delayed main-looper
 * work, so open advances the clock while it waits. Tapping a flyer that has pages starts the
 * gallery with one URL and one rect per page, starting at page 0; tapping a flyer with no pages
 * only shows a toast. The paging test adds copies of flyer 4001 until the first page is full, then
 * scrolls to the end and checks that an empty second page leaves the rows in place.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Waits for the pull-to-refresh list (restaurant lists) and the gallery (news) to be merged. */
@RunWith(RobolectricTestRunner.class)
public class FlyerListActivityTest {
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
     * Each poll moves the clock 600 ms forward and then checks for the two stub flyers, so the
     * delayed load can run inside the wait.
     */
    private FlyerListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlyerListActivity.class)
                .putExtra("category", YPListActivityTest.category("12", "广告册", "1"));
        FlyerListActivity list = Robolectric.buildActivity(FlyerListActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return list.discounts.size() == 2;
        });
        return list;
    }

    @Test
    public void flyerOpensItsPagesInTheGallery() {
        FlyerListActivity list = open();
        assertEquals("大统华本周广告", list.discounts.get(0).getTitle());
        // Row 0 is the first flyer, whose three pages make up the gallery asserted below.
        shadowOf(list.listView).performItemClick(0);
        // The launch happens only after the flyer's pages have been fetched, so this waits with
        // peek, which leaves the intent in place for getNextStartedActivity to consume.
        AppHarness.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        // One picture per page; the gallery gets its own copy of the URLs the task then empties.
        assertEquals(3, gallery.getParcelableArrayListExtra("rect").size());
        assertEquals(Arrays.asList("http://img.service.example/upload/f4001_1.jpg", "http://img.service.example/upload/f4001_2.jpg",
                "http://img.service.example/upload/f4001_3.jpg"), gallery.getStringArrayListExtra("urls"));
        assertEquals(0, gallery.getIntExtra("position", -1));
        assertEquals("http://img.service.example/upload/", list.imageBaseUrl);
    }

    @Test
    public void flyerWithoutPagesSaysSo() {
        FlyerListActivity list = open();
        // Row 1 is the flyer with no pages, so it produces the toast and starts no activity.
        shadowOf(list.listView).performItemClick(1);
        AppHarness.waitFor(() -> "没有照片".equals(YPDetailActivityTest.toast()));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void anEmptyNextPageKeepsTheRowsShown() {
        // Eighteen copies of flyer 4001 get ids 9000 to 9017; together with the two stub flyers
        // that makes 20 rows, a full first page, so reaching the end asks for page 2.
        JsonObject seed = server.store().find("items", "itemid", "4001");
        for (int i = 0; i < 18; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("itemid", String.valueOf(9000 + i));
            server.store().add("items", o);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlyerListActivity.class)
                .putExtra("category", YPListActivityTest.category("12", "广告册", "1"));
        FlyerListActivity list = Robolectric.buildActivity(FlyerListActivity.class, intent).setup().get();
        CateringTestSupport.await(() -> list.discounts.size() == 20);
        // The list has to be laid out before and after setSelection so it has child rows and
        // notices that its last row is visible, which is what starts the next-page load.
        CateringTestSupport.layout(list);
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // pageIndex 2 together with pull loading finished means the page-2 request has completed;
        // it returns nothing, because only 20 items exist.
        CateringTestSupport.await(() -> list.pageIndex == 2 && !list.refreshView.isPullLoading());
        assertEquals(20, list.discounts.size());
    }
}

/*
 * Robolectric tests for the restaurant detail screen, which loads its item asynchronously after it
 * is built. A loaded detail shows the title, the opening times (on one or two lines), address,
 * phone, rating, photos and the five newest comments. A link in the description opens another
 * detail when the link names an itemid. Other tests cover a stopped server, which shows a network
 * error toast, and an unknown item, which leaves the screen empty. The static open helper is also
 * used by the call, comment and edit tests.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CateringDetailActivityTest {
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
     * Passes the food category along with the item id and returns only once detail is set, so
     * callers can read the loaded views right away.
     */
    static CateringDetailActivity open(String itemId) {
        Intent intent = new Intent().putExtra("itemid", itemId).putExtra("category", CateringTestSupport.food());
        CateringDetailActivity activity = Robolectric.buildActivity(CateringDetailActivity.class, intent).setup().get();
        await(() -> activity.detail != null);
        return activity;
    }

    @Test
    public void showsTheRestaurantWithWeekTimesPhotosAndLatestComments() {
        CateringDetailActivity activity = open("1001");
        assertEquals("金龙酒家", activity.titleText.getText().toString());
        // Two weekly schedules are shown on two lines after the "营业时间：" prefix.
        assertEquals("营业时间：周一至周五 11:00-22:00\n周六、周日 10:00-23:00", activity.openTimeText.getText().toString());
        assertEquals("100 Spadina Ave, Toronto", activity.addressText.getText().toString());
        assertEquals("416-555-1000", activity.telText.getText().toString());
        assertEquals(3.0f, activity.ratingBar.getRating(), 0.01);
        // One view per photo, 25 for this item.
        assertEquals(25, activity.photoLayout.getChildCount());
        assertEquals("http://img.service.example/upload/", activity.imgBaseUrl);
        // the five newest of its 23 comments
        assertEquals(5, activity.commentLayout.getChildCount());
        assertEquals("小王", ((android.widget.TextView) activity.commentLayout.getChildAt(0)
                .findViewById(com.calsabex.food.R.id.user_name_03ac)).getText().toString());

        // a link in the description opens the linked restaurant in the same category
        new DetailWebViewClient(activity).shouldOverrideUrlLoading(activity.webView,
                "http://www.catering.example/?from=detail&itemid=1002");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CateringDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("itemid"));
        assertEquals("8", ((ParentCategory) next.getSerializableExtra("category")).getCid());
        // one that names no restaurant opens nothing
        assertTrue(new DetailWebViewClient(activity).shouldOverrideUrlLoading(activity.webView, "http://www.catering.example/about"));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void oneLineOpeningTimeAndNoPhotos() {
        CateringDetailActivity activity = open("1004");
        // A single schedule is shown on one line.
        assertEquals("营业时间：每天 11:00-22:00", activity.openTimeText.getText().toString());
        assertEquals(0, activity.photoLayout.getChildCount());
        // The no-comments text shows when the item has no comments.
        assertEquals(android.view.View.VISIBLE, activity.noCommentsText.getVisibility());
    }

    @Test
    public void noServerShowsTheNetworkError() {
        // The server is stopped before the activity is built, so its request fails.
        server.stop();
        Intent intent = new Intent().putExtra("itemid", "1001").putExtra("category", CateringTestSupport.food());
        CateringDetailActivity activity = Robolectric.buildActivity(CateringDetailActivity.class, intent).setup().get();
        await(() -> CateringTestSupport.toastShown("服务器或网络异常"));
        assertTrue(activity.detail == null);
        // The loading dialog is closed after the failure, not left open.
        assertTrue(!activity.loadingDialog.isShowing());
        // Restarts the server so tearDown's stop has a running server to stop.
        server = AppHarness.startServer();
    }

    @Test
    public void unknownItemShowsNothing() {
        Intent intent = new Intent().putExtra("itemid", "999999").putExtra("category", CateringTestSupport.food());
        CateringDetailActivity activity = Robolectric.buildActivity(CateringDetailActivity.class, intent).setup().get();
        // For an unknown id the loading dialog still closes; detail stays null and the title stays
        // empty.
        await(() -> !activity.loadingDialog.isShowing());
        assertTrue(activity.detail == null);
        assertEquals("", activity.titleText.getText().toString());
    }
}

/*
 * Robolectric tests for a restaurant's full comment list. It is opened from the detail's
 * all-comments button with the item id and image base URL as extras. It loads 20 comments first
 * and the remaining 3 once the list is scrolled to its last row. A comment's photo names, joined
 * by "|", become full URLs under the image base. Clicking a photo opens the gallery with all of
 * that comment's URLs, the clicked index and one rect per photo. A restaurant with no comments
 * shows a toast and keeps the list empty.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class CateringCommentListTest {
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
    public void allCommentsOfTheRestaurantPageByPage() {
        CateringDetailActivity detail = CateringDetailActivityTest.open("1001");
        detail.findViewById(R.id.detail_btn_all_comments).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CateringCommentListActivity.class.getName(), intent.getComponent().getClassName());

        CateringCommentListActivity activity = Robolectric.buildActivity(CateringCommentListActivity.class, intent).setup().get();
        // The first page holds 20 comments, newest first.
        await(() -> activity.commentList.size() == 20);
        assertEquals("小王", activity.commentList.get(0).getUname());
        ListView list = activity.refreshListView.getRefreshableView();
        // Lays the list out before and after moving the selection, so the list sees its last row
        // as visible and asks for the next page.
        CateringTestSupport.layout(activity);
        list.setSelection(19);
        CateringTestSupport.layout(activity);
        // 23 comments = 20 from the first page + 3 from the second.
        await(() -> activity.commentList.size() == 23);
        assertEquals("lily", activity.commentList.get(22).getUname());
        // the oldest comment has two photos, shown from the detail's image base
        assertEquals("http://img.service.example/upload/", intent.getStringExtra("imgbaseurl"));
        assertEquals("c1.jpg|c2.jpg", activity.commentList.get(22).getImglist());

        // a photo of a comment opens the full-screen gallery over the comment's photos
        android.view.View row = activity.commentAdapter.getView(22, null, list);
        // The container holds one image view per name in the comment's imglist, 2 here.
        android.view.ViewGroup images = (android.view.ViewGroup) row.findViewById(R.id.image_container);
        assertEquals(2, images.getChildCount());
        // Clicking the second image makes the gallery start at position 1.
        images.getChildAt(1).findViewById(R.id.img).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.gallery.GalleryAnimationActivity", gallery.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("http://img.service.example/upload/c1.jpg", "http://img.service.example/upload/c2.jpg"),
                gallery.getStringArrayListExtra("urls"));
        assertEquals(1, gallery.getIntExtra("position", -1));
        // One rect per photo in the comment, matching the two URLs.
        assertEquals(2, gallery.getParcelableArrayListExtra("rect").size());
    }

    @Test
    public void restaurantWithoutCommentsShowsTheCodesMessage() {
        // Opened directly with the extras the detail would have passed.
        Intent intent = new Intent().putExtra("itemid", "1004").putExtra("imgbaseurl", "http://img.service.example/upload/");
        CateringCommentListActivity activity = Robolectric.buildActivity(CateringCommentListActivity.class, intent).setup().get();
        // A restaurant with no comments shows the same toast text as a network failure, and no
        // comment is listed.
        await(() -> CateringTestSupport.toastShown("服务器或网络异常"));
        assertEquals(0, activity.commentList.size());
    }
}

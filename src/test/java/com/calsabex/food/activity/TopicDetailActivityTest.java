/*
 * Reads forum topics in TopicDetailActivity against the stub server. open starts the activity with
 * the fid, tid and forum extras and waits until the page indicator has text, which marks the first
 * page as loaded. The tests then page forward and back, pass links through the web view's client
 * and open a topic that is missing from the store.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent a forum's topic list (ForumTopicActivity.openTopic) starts the topic with. */
    static TopicDetailActivity open(String fid, String tid) {
        NewForumItem forum = new NewForumItem();
        forum.setFid(fid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("fid", fid).putExtra("tid", tid).putExtra("forum", forum);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // An empty pageText means no page has arrived yet; any text ends the wait.
        AppHarness.waitFor(() -> activity.pageText.getText().length() > 0);
        return activity;
    }

    @Test
    public void readsTheTopicPageByPage() {
        TopicDetailActivity activity = open("1", "102");
        assertEquals("多伦多冬季出行注意事项", activity.titleText.getText().toString());
        // Topic 102 shows 15 posts on page 1 of 2.
        assertEquals(15, activity.detailList.size());
        assertEquals("1/2", activity.pageText.getText().toString());
        assertEquals("foodie", activity.detailList.get(0).getAuthor());

        activity.findViewById(R.id.topic_next).performClick();
        AppHarness.waitFor(() -> "2/2".equals(activity.pageText.getText().toString()));
        // Page 2 holds the other 11, numbered from 16, so the topic has 26 posts, and hasMore
        // turns false on this last page.
        assertEquals(11, activity.detailList.size());
        assertEquals("16", activity.detailList.get(0).getPosition());
        assertFalse(activity.hasMore);

        // Going back reloads page 1, which starts again at position 1; paging forward once more
        // must still reach 2/2.
        activity.findViewById(R.id.topic_prev).performClick();
        AppHarness.waitFor(() -> "1/2".equals(activity.pageText.getText().toString()));
        assertEquals("1", activity.detailList.get(0).getPosition());
        activity.findViewById(R.id.topic_next).performClick();
        AppHarness.waitFor(() -> "2/2".equals(activity.pageText.getText().toString()));
    }

    @Test
    public void linksOpenTheGalleryTheUserOrTheWebView() {
        TopicDetailActivity activity = open("1", "101");
        assertEquals(4, activity.detailList.size());
        // The client is taken from the web view and called directly, as a tapped link in a post
        // would call it.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String picture = "http://api.service.example/upload/forum/rules.jpg";

        // An image link is consumed, so the call returns true, and it opens the gallery with only
        // that url.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, picture));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> urls = gallery.getStringArrayListExtra("urls");
        assertEquals(1, urls.size());
        assertEquals(picture, urls.get(0));

        // A user space link opens the profile, with spaceid taken from the link's query.
        client.shouldOverrideUrlLoading(activity.webView, "http://home.forum.example/space.aspx?spaceid=1003");
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1003", user.getStringExtra("spaceid"));

        // Any other link opens in WebViewActivity with the url passed unchanged.
        client.shouldOverrideUrlLoading(activity.webView, "http://www.example.com/a");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/a", web.getStringExtra("url"));
    }

    @Test
    public void aMissingTopicIsReportedAsDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("fid", "1").putExtra("tid", "999");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // No page ever loads here, so the wait is for a toast instead of pageText.
        AppHarness.waitFor(() -> LoginActivityTest.lastToast() != null);
        assertEquals("当前帖子已被删除", LoginActivityTest.lastToast());
        // The missing topic leaves detailList empty after the toast.
        assertTrue(activity.detailList.isEmpty());
    }
}

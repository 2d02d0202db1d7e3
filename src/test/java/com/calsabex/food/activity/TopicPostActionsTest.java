/*
 * Drives the topic detail screen against a stub server to check the actions on a single post:
 * liking a reply, and a moderator's long-press menu that deletes a post or bans its author. Each
 * test starts a fresh stub server and logs a stored user in through TopicReplyTest.login. It then
 * opens a topic through TopicDetailActivityTest.open, acts on one row and checks the server's
 * store. The app's requests run in the background, so every check of the store waits with
 * AppHarness.waitFor. Where nothing on screen shows that a request was refused, settle waits
 * instead.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TopicPostActionsTest {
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
     * True once the store holds a like by this user on this topic and post; the ids are compared
     * as strings because the store keeps JSON values.
     */
    private boolean liked(String tid, String pid, String uid) {
        return server.store().findAll("forumPostLikes", "uid", uid).stream()
                .anyMatch(l -> tid.equals(l.get("tid").getAsString()) && pid.equals(l.get("pid").getAsString()));
    }

    /** Lets a request the app leaves unanswered on screen run to its end. */
    private static void settle() {
        // Waits until 1500 ms of wall-clock time have passed. It serves checks that must show
        // something did not happen, which have no condition to wait on.
        long end = System.currentTimeMillis() + 1500;
        AppHarness.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void likesAPost() {
        TopicReplyTest.login(server, "1003");
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "102");
        // Row 2 of the detail list is a reply; its pid is read before the click so the stored like
        // can be matched to it.
        String pid = activity.detailList.get(2).getPid();
        View row = ListViewRows.row(activity, 2);
        TextView like = row.findViewById(R.id.topic_post_like);
        // The count moves from 0 to 1 and the button is disabled right after the click, before the
        // server's answer is awaited.
        assertEquals("赞(0)", like.getText().toString());
        like.performClick();
        assertEquals("赞(1)", like.getText().toString());
        assertFalse(like.isEnabled());
        AppHarness.waitFor(() -> liked("102", pid, "1003"));
        // Liking must also leave an unread notice of kind "7" for the post's author, 1001, from
        // the liker, 1003 (recipient first, then sender).
        AppHarness.waitFor(() -> NoticeListActivityTest.unreadNotice(server, "1001", "1003", "7"));
    }

    /** Long-presses a post row and picks the moderator's item (0 delete, 1 ban). */
    private void moderate(TopicDetailActivity activity, int post, int item) {
        // The long-click listener is called directly instead of through a touch, so the position
        // must count the list's header views; with one header, post 1 would be position 2.
        ListView list = activity.refreshListView.getRefreshableView();
        int position = list.getHeaderViewsCount() + post;
        list.getOnItemLongClickListener().onItemLongClick(list, ListViewRows.row(activity, post), position, position);
        // The long press shows an alert dialog of moderator items, and clickOnItem picks one by
        // its index in that dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aModeratorDeletesAReplyOthersMayNot() {
        TopicReplyTest.login(server, "1001");
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "103");
        String pid = activity.detailList.get(1).getPid();
        // The first try, as 1001, must leave the post in the store and the screen open; settle is
        // needed because no change on screen marks the refusal.
        moderate(activity, 1, 0);
        settle();
        assertNotNull(server.store().find("forumPosts", "pid", pid));
        assertFalse(activity.isFinishing());

        // Swapping the stored session and the prefs to 1002 is enough on the same open screen: the
        // next request goes out as 1002, and its delete succeeds.
        TopicReplyTest.login(server, "1002");
        moderate(activity, 1, 0);
        // A successful delete closes the detail screen, so finishing is the signal to check the
        // store.
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("删除成功", TopicReplyTest.toast());
        assertNull(server.store().find("forumPosts", "pid", pid));
        // The delete must also change the topic's own row, not only remove the post row.
        assertEquals("7", server.store().find("forumTopics", "tid", "103").get("replies").getAsString());
    }

    @Test
    public void aModeratorBansAUserWhoThenCannotReply() {
        TopicReplyTest.login(server, "1002");
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "101");
        // Post 0 is the topic's opening post; its author is uid 1003, the user the store check
        // below expects to be banned.
        assertEquals("tea_mei", activity.detailList.get(0).getAuthor());
        // Item 1 of the moderator menu bans the author of the pressed post.
        moderate(activity, 0, 1);
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("封杀成功", TopicReplyTest.toast());
        assertNotNull(server.store().find("forumBannedUsers", "uid", "1003"));

        TopicReplyTest.login(server, "1003");
        // The banned user opens the same topic fresh and tries to reply. After settling, no post
        // of uid 1003 may carry that message.
        TopicDetailActivity banned = TopicDetailActivityTest.open("1", "101");
        banned.findViewById(R.id.topic_reply).performClick();
        ((TextView) banned.findViewById(R.id.topic_reply_edit)).setText("还能说话吗");
        banned.findViewById(R.id.topic_reply_send).performClick();
        settle();
        assertTrue(server.store().findAll("forumPosts", "authorid", "1003").stream()
                .noneMatch(p -> "还能说话吗".equals(p.get("message").getAsString())));
    }
}

/*
 * Exercises the reply panel of the topic detail screen: quoting a post, adding an emoticon and
 * pictures, sending, and the guards for login and empty text. login plants a session in the stub
 * server's store and the same uid and key in the app's prefs. logout blanks both prefs, and toast
 * reads the latest toast whichever layout it used. Other activity tests use these helpers too.
 * Picture uploads run in the background and record their attachment ids in DraftManager's draft
 * for the topic, so the tests wait on that draft. setUp removes the draft of topic 101 so that one
 * test's leftovers cannot satisfy another test's wait.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.TopicDetail;
import com.calsabex.food.cache.DraftManager;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicReplyTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        DraftManager.getInstance().removeDraft("101");
    }

    /** The latest toast's text, the app's own toasts or plain ones. */
    static String toast() {
        // Returns null when no toast has been shown.
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The app's own toasts carry a custom view with a toast_message text, so that view is
        // tried first. Plain toasts fall back to the text the shadow records.
        if (t.getView() != null && t.getView().findViewById(R.id.toast_message) != null) {
            return ((android.widget.TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as a stored user with an open session. */
    static void login(StubServer server, String uid) {
        // The session key is "key" plus the uid, so uid 1003 gets "key1003". The same string goes
        // to the store and to the prefs, so the server accepts the app's requests as that user.
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "key" + uid);
        session.addProperty("uid", uid);
        server.store().add("accountSessions", session);
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), uid);
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "key" + uid);
    }

    static void logout() {
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "");
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void quotesAPostWithAPictureAndAnEmoticonAndTheReplyShowsOnThePage() throws Exception {
        login(server, "1001");
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "101");
        // Post 1 is the first reply. Its author starts the quote, and its pid must end up as the
        // stored reply's replyto.
        TopicDetail quoted = activity.detailList.get(1);
        ListViewRows.row(activity, 1).findViewById(R.id.topic_post_quote).performClick();
        assertEquals(View.VISIBLE, activity.replyLayout.getVisibility());
        // Quoting opens the reply panel and fills the quote text with a block that starts with
        // [quote] and the quoted author.
        assertTrue(activity.quoteText.getText().toString().startsWith("[quote]" + quoted.getAuthor()));

        EditText edit = activity.findViewById(R.id.topic_reply_edit);
        edit.setText("我也觉得");
        // Moving the cursor to the end makes the expected text exact: the emoticon tag then lands
        // after the typed words.
        edit.setSelection(edit.length());
        activity.findViewById(R.id.topic_reply_emotion).performClick();
        // Idling the main looper runs the posted work that shows the emoticon grid before the grid
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView emotions = activity.findViewById(R.id.emotion_grid);
        // The grid's first cell is built from its adapter and clicked, which appends the tag [微笑]
        // to the text.
        emotions.getAdapter().getView(0, null, emotions).performClick();
        assertEquals("我也觉得[微笑]", edit.getText().toString());

        activity.findViewById(R.id.topic_reply_pic).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The empty picture slot opens a chooser dialog. Its second button starts the album
        // picker, which is asked for at most 10 pictures.
        activity.findViewById(R.id.topic_tp_empty).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.reply_option_button2).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(10, album.getIntExtra("max", 0));
        File f = File.createTempFile("reply", ".jpg");
        // A small temp file stands in as the picked picture; only its path is handed back to the
        // app.
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The album's answer is fed back through the shadow as RESULT_OK with the paths under
        // "paths", and this starts the upload.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // The upload is done when the draft for topic 101 maps exactly one path to an attachment
        // id.
        AppHarness.waitFor(() -> {
            java.util.Map<?, ?> aids = DraftManager.getInstance().getDraft("101").getAidsMap();
            return aids != null && aids.size() == 1;
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picture button counts the attachments, reading 图片1 for one.
        assertEquals("图片1", activity.picButton.getText().toString());

        activity.findViewById(R.id.topic_reply_send).performClick();
        // A send counts as successful when the success toast shows; the send also drops the draft
        // and hides the panel.
        AppHarness.waitFor(() -> "回复成功".equals(toast()));
        assertNull(DraftManager.getInstance().getDraft("101"));
        assertEquals(View.GONE, activity.replyLayout.getVisibility());

        List<JsonObject> posts = server.store().findAll("forumPosts", "tid", "101");
        // The test takes the last post of topic 101 in the list findAll returns as the new reply.
        JsonObject stored = posts.get(posts.size() - 1);
        assertEquals("1001", stored.get("authorid").getAsString());
        assertEquals(quoted.getPid(), stored.get("replyto").getAsString());
        // The quoted post's author, 1003, must get an unread notice of kind "3" from the replier,
        // 1001.
        assertTrue(NoticeListActivityTest.unreadNotice(server, "1003", "1001", "3"));
        String message = stored.get("message").getAsString();
        // The message must hold the quote block first, then the typed text, the emoticon tag and
        // the attachment tag in that order; the message itself is the failure text.
        assertTrue(message, message.startsWith("[quote]") && message.contains("我也觉得[微笑][attachimg]"));

        // the page reloads with the reply last, its picture shown
        AppHarness.waitFor(() -> activity.detailList.size() == 5 && activity.postAdapter.getCount() == 5);
        // After the reload the page has five entries with the reply last. Its message is rendered
        // to HTML, so the quote shows as a blockquote and the picture as an img tag.
        TopicDetail last = activity.detailList.get(4);
        assertEquals("foodie", last.getAuthor());
        assertTrue(last.getMessage().contains("<blockquote>") && last.getMessage().contains("<img src="));
    }

    @Test
    public void replyingNeedsALoginAndText() {
        logout();
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "101");
        // Without a login, the reply button starts LoginActivity instead of opening the panel.
        activity.findViewById(R.id.topic_reply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(server, "1003");
        // After logging in on the same screen, the panel opens, and sending with no text is
        // stopped by a toast.
        activity.findViewById(R.id.topic_reply).performClick();
        activity.findViewById(R.id.topic_reply_send).performClick();
        assertEquals("回复内容不能为空", toast());
    }

    @Test
    public void aPictureThatFailsToUploadGetsNoAttachment() throws Exception {
        login(server, "1001");
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "101");
        activity.findViewById(R.id.topic_reply_pic).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.topic_tp_empty).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_option_button2).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        // Four pictures are picked, and the album hands back all of their paths at once.
        for (int i = 0; i < 4; i++) {
            File f = File.createTempFile("reply", ".jpg");
            Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
            paths.add(f.getAbsolutePath());
        }
        // the second picture is gone from the device by the time it is sent
        new File(paths.get(1)).delete();
        // the third is answered with a bare string (the gone one reaches no server)
        CateringEditActivityTest.repliesFirst(server, "yorkbbs.topic.pic.up", StubServer.success(), new com.google.gson.JsonPrimitive("busy"));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // The wait ends when the fourth path has an id in the draft.
        AppHarness.waitFor(() -> {
            java.util.Map<?, ?> aids = DraftManager.getInstance().getDraft("101").getAidsMap();
            return aids != null && aids.containsKey(paths.get(3));
        });
        java.util.Map<?, ?> aids = DraftManager.getInstance().getDraft("101").getAidsMap();
        // Only the first and fourth pictures get ids. The deleted file and the one answered with a
        // bare string are left out of the draft.
        assertEquals(2, aids.size());
        assertTrue(aids.containsKey(paths.get(0)));
    }
}

/*
 * Posts forum topics through SendTopicActivity against the stub server. Login seeds a user and
 * session in the store and writes the same uid and key to AppPrefs. open starts the screen with a
 * NewForumItem extra. Photos come back from AlbumActivity as a "paths" list and are uploaded into
 * picStore, keyed by path; only kept attachments go into the sent message. The tests also cover a
 * failed upload, a guest, a missing title and mentions from the user picker, and check the store,
 * toasts, broadcasts and the forum's list.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.cache.DraftManager;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import lib.local.photo.AlbumActivity;

@RunWith(RobolectricTestRunner.class)
public class SendTopicActivityTest {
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
     * Uid 9811 and its session key are written both to the stub store and to AppPrefs; the
     * username recipe_fan is what the new topic later shows as its poster.
     */
    private void login() {
        JsonObject user = new JsonObject();
        user.addProperty("uid", "9811");
        user.addProperty("username", "recipe_fan");
        server.store().add("accountUsers", user);
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "key9811");
        session.addProperty("uid", "9811");
        server.store().add("accountSessions", session);
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "9811");
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "key9811");
    }

    /**
     * The same name goes into both name and fname, so the screen shows it whichever field it
     * reads.
     */
    private SendTopicActivity open(String fid, String name) {
        NewForumItem forum = new NewForumItem();
        forum.setFid(fid);
        forum.setName(name);
        forum.setFname(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTopicActivity.class).putExtra("forum", forum);
        return Robolectric.buildActivity(SendTopicActivity.class, intent).setup().get();
    }

    private String toast() {
        // Toasts here use a custom view, so the text is read from its toast_message TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private String photo(String name) throws Exception {
        // Writes a small fixed byte sequence to a new temp file ending in .jpg and returns its
        // absolute path, which gives the picker a real file to hand back.
        File f = File.createTempFile(name, ".jpg");
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        return f.getAbsolutePath();
    }

    @Test
    public void postsATopicWithPhotosThatShowsInItsForum() throws Exception {
        login();
        SendTopicActivity activity = open("8", "家常菜谱");
        assertEquals("家常菜谱", ((TextView) activity.findViewById(R.id.send_topic_forum)).getText().toString());

        activity.findViewById(R.id.send_topic_add_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album is opened with a limit of 10 photos.
        assertEquals(10, album.getIntExtra("max", 0));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("dumpling"));
        paths.add(photo("noodle"));
        // The album's result is delivered by hand, under the intent that started it.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Uploads finish asynchronously, so the wait polls until both paths are in picStore.
        // Idling the main looper then runs the queued UI updates before the counters are read.
        AppHarness.waitFor(() -> activity.picStore.getAll().size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.send_topic_photo_count)).getText().toString());
        // 10 allowed minus 2 chosen leaves 8, which the counter text shows.
        assertEquals("已选2张，还可以添加8张",
                ((TextView) activity.findViewById(R.id.topic_photo_counter)).getText().toString());

        // the second photo is taken out again: its attachment is not sent
        GridView grid = activity.findViewById(R.id.topic_photo_grid);
        // Row 1 of the photo grid is the second photo; its delete button removes it from picStore
        // and the count drops to 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, activity.picStore.getAll().size());
        assertEquals("1", ((TextView) activity.findViewById(R.id.send_topic_photo_count)).getText().toString());
        // The kept photo's upload result holds the url and aid that are checked against the posted
        // topic.
        TopicPicRes kept = activity.picStore.getAll().get(paths.get(0));

        ((EditText) activity.findViewById(R.id.send_topic_title)).setText("韭菜盒子怎么做才不漏馅");
        ((EditText) activity.findViewById(R.id.send_topic_content)).setText("试了三次都破了，求教");
        activity.findViewById(R.id.send_topic_send).performClick();
        // A successful send closes the screen, shows a toast, broadcasts the topic refresh action
        // and clears the draft saved under fid "8".
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("发帖成功", toast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calsabex.yorkbbs.topic.refresh".equals(i.getAction())));
        assertNull(DraftManager.getInstance().getDraft("8"));

        // the forum's topic list now starts with the new topic
        NewForumItem recipes = new NewForumItem();
        recipes.setFid("8");
        recipes.setName("家常菜谱");
        ForumTopicActivity forum = Robolectric.buildActivity(ForumTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumTopicActivity.class).putExtra("forum", recipes)).setup().get();
        // The forum list is polled, moving the app clock 100 ms each round, until its adapter
        // exists.
        AppHarness.waitFor(() -> {
            AppHarness.advance(100);
            return forum.adapter != null;
        });
        Topic first = forum.topics.get(0);
        assertEquals("韭菜盒子怎么做才不漏馅", first.getTitle());
        assertEquals("recipe_fan", first.getPoster());
        // The topic takes the kept photo's url as its image.
        assertEquals(kept.getUrl(), first.getImageurl());
        JsonObject stored = server.store().find("forumTopics", "tid", first.getTid());
        // Only the kept photo's aid follows the content, inside an attachimg tag; the deleted
        // photo leaves no tag.
        assertEquals("试了三次都破了，求教[attachimg]" + kept.getAid() + "[/attachimg]", stored.get("message").getAsString());
    }

    @Test
    public void aPhotoThatFailsToUploadIsNotStoredWithTheOneBeforeIt() throws Exception {
        login();
        SendTopicActivity activity = open("8", "家常菜谱");
        activity.findViewById(R.id.send_topic_add_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        // the second photo is answered with a bare string
        CateringEditActivityTest.repliesFirst(server, "yorkbbs.topic.pic.up", StubServer.success(), new com.google.gson.JsonPrimitive("busy"));
        paths.add(photo("dumpling"));
        paths.add(photo("busy"));
        // Adding ".missing" to the created temp path names a file that was never written, so the
        // third photo cannot be read.
        paths.add(photo("gone") + ".missing");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // All shown toasts are searched instead of only the latest, because another toast may
        // follow. Toasts without a view are skipped before their text is read.
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
                && "服务器或网络异常".equals(((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString())));
        // Only the first photo, uploaded before the failing one, stays in picStore.
        assertEquals(1, activity.picStore.getAll().size());
        assertTrue(activity.picStore.getAll().containsKey(paths.get(0)));
    }

    @Test
    public void aGuestIsSentToLoginAndAnEmptyTitleIsRefused() {
        SendTopicActivity guest = open("8", "家常菜谱");
        ((EditText) guest.findViewById(R.id.send_topic_title)).setText("标题");
        guest.findViewById(R.id.send_topic_send).performClick();
        // With no uid or session stored, sending a titled topic opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login();
        SendTopicActivity activity = open("8", "家常菜谱");
        ((EditText) activity.findViewById(R.id.send_topic_content)).setText("只有内容");
        activity.findViewById(R.id.send_topic_send).performClick();
        // Content alone is refused: the toast asks for a title, the screen stays open and no topic
        // with an empty title is stored.
        assertEquals("请输入标题", toast());
        assertFalse(activity.isFinishing());
        assertTrue(server.store().findAll("forumTopics", "title", "").isEmpty());
    }

    @Test
    public void mentionedUsersGoIntoTheContent() {
        login();
        SendTopicActivity activity = open("5", "生活杂谈");
        ((EditText) activity.findViewById(R.id.send_topic_content)).setText("周末一起吃火锅 ");
        activity.findViewById(R.id.send_topic_at).performClick();
        Intent at = shadowOf(activity).getNextStartedActivity();
        // The mention picker is identified by its class name given as a string.
        assertEquals("com.calsabex.food.activity.AtUserActivity", at.getComponent().getClassName());
        ArrayList<String> users = new ArrayList<>();
        users.add("chef_li");
        users.add("tea_mei");
        shadowOf(activity).receiveResult(at, Activity.RESULT_OK, new Intent().putStringArrayListExtra("users", users));
        // Each returned name is added as "@name " after the existing content, in the order
        // returned.
        assertEquals("周末一起吃火锅 @chef_li @tea_mei ",
                ((EditText) activity.findViewById(R.id.send_topic_content)).getText().toString());
        ((EditText) activity.findViewById(R.id.send_topic_title)).setText("火锅局");
        activity.findViewById(R.id.send_topic_send).performClick();
        // Sending with mentions is confirmed only through NoticeListActivityTest.unreadNotice on
        // the stub server, which is polled until it holds for "1002", "9811" and "2"; 9811 is the
        // poster set up by login.
        AppHarness.waitFor(() -> NoticeListActivityTest.unreadNotice(server, "1002", "9811", "2"));
    }
}

/*
 * Exercises a single forum's topic screen, opened from a NewForumItem extra built from a fid and a
 * name. Topics arrive 30 to a page; the second page is fetched on a worker thread, so one test
 * polls a flag with real sleeps and then lets the main looper finish. The favourite star records
 * its state in the view tag (0 off, 1 on): a guest's click stores the forum locally at once, while
 * a logged-in user's click waits for the server and stays off if the server refuses. The post
 * button passes the forum on to the editor.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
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

@RunWith(RobolectricTestRunner.class)
public class ForumTopicActivityTest {
    private StubServer server;
    private ForumDao dao;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        dao = ForumDao.getInstance(RuntimeEnvironment.getApplication());
        // the database helper is a singleton that outlives one test
        for (String uid : new String[] {"-1", "9821", "9822"}) dao.removeAllUserForums(uid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * name and fname get the same value and the group is fixed; each poll advances the clock 100
     * ms so the delayed first load can run.
     */
    private ForumTopicActivity open(String fid, String name) {
        NewForumItem forum = new NewForumItem();
        forum.setFid(fid);
        forum.setName(name);
        forum.setFname(name);
        forum.setGruopName("美食");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumTopicActivity.class).putExtra("forum", forum);
        ForumTopicActivity activity = Robolectric.buildActivity(ForumTopicActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> {
            AppHarness.advance(100);
            return activity.adapter != null;
        });
        return activity;
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private void login(String uid) {
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), uid);
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "key" + uid);
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "key" + uid);
        session.addProperty("uid", uid);
        server.store().add("accountSessions", session);
    }

    /**
     * The decor view is measured and laid out at 480x800 so the ListView builds rows; this is done
     * before and after setSelection so the jump to the last row is seen.
     */
    private void layOut(ForumTopicActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void showsTheForumsTopicsThirtyAPageAndLoadsTheRestAtTheEnd() throws InterruptedException {
        ForumTopicActivity activity = open("2", "美食天地");
        assertEquals("美食天地", ((TextView) activity.findViewById(R.id.forum_topic_title)).getText().toString());
        // The first page holds 30 topics, and hasMore is true because more exist on the server.
        assertEquals(30, activity.listView.getAdapter().getCount());
        assertEquals("哪家叉烧最正宗？第35期", activity.topics.get(0).getTitle());
        assertTrue(activity.hasMore);

        // scrolling to the last row asks for page 2
        layOut(activity);
        activity.listView.setSelection(29);
        layOut(activity);
        // TopicListTask fetches the page on its worker thread (hasMore turns false there): the main
        // looper is left alone until then, and onPostExecute adds the page to the list
        long end = System.currentTimeMillis() + 15000;
        while (activity.hasMore && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Once hasMore is false, the main looper still has to run onPostExecute, which ends pull
        // loading and appends the rows.
        AppHarness.waitFor(() -> !activity.pullView.isPullLoading());
        assertFalse(activity.hasMore);
        // Index 34 means 35 topics in total, 30 plus 5; the first-page head is issue 35 and this
        // one is issue 1, so the list runs newest first.
        assertEquals("哪家红烧肉最正宗？第1期", activity.topics.get(34).getTitle());
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals("tea_mei", ((TextView) row.findViewById(R.id.item_topiclist2_tv_poster)).getText().toString());
    }

    @Test
    public void aGuestStarsTheForumLocally() {
        ForumTopicActivity activity = open("8", "家常菜谱");
        // The tag goes from 0 to 1 in the same click without a wait, and the forum is stored under
        // the guest uid "-1".
        assertEquals(0, activity.favoriteView.getTag());
        activity.favoriteView.performClick();
        assertEquals(1, activity.favoriteView.getTag());
        assertEquals("8", dao.getUserForums("-1").get(0).getFid());
    }

    @Test
    public void aLoggedInUserStarsTheForumOnTheServer() {
        login("9821");
        ForumTopicActivity activity = open("7", "餐馆点评");
        activity.favoriteView.performClick();
        // For a logged-in user the tag changes only after the server replies; getTag returns an
        // Object, so it is compared with equals.
        AppHarness.waitFor(() -> Integer.valueOf(1).equals(activity.favoriteView.getTag()));
        assertEquals("收藏成功", toast());
        assertEquals("7", server.store().find("accountUserForums", "uid", "9821").get("fid").getAsString());
        assertEquals("7", dao.getUserForums("9821").get(0).getFid());
    }

    @Test
    public void aStarTheServerRefusesStaysOff() {
        login("9822");
        JsonObject fav = new JsonObject();
        fav.addProperty("uid", "9822");
        fav.addProperty("fid", "7");
        // A pre-existing server record for fid 7 makes the star request fail with the server's
        // message.
        server.store().add("accountUserForums", fav);
        ForumTopicActivity activity = open("7", "餐馆点评");
        activity.favoriteView.performClick();
        AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已收藏过该版块", toast());
        assertEquals(0, activity.favoriteView.getTag());
    }

    @Test
    public void thePostButtonOpensTheEditorForTheForum() {
        ForumTopicActivity activity = open("8", "家常菜谱");
        activity.findViewById(R.id.forum_topic_post).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendTopicActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the same forum object, checked here by its fid.
        assertEquals("8", ((NewForumItem) next.getSerializableExtra("forum")).getFid());
    }
}

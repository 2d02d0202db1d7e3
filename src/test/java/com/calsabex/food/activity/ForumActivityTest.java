/*
 * Exercises the forum list, which shows forums grouped under headers, a favourites grid backed by
 * favoriteStore, and an edit mode that shows a checkbox on each row. A guest (uid "-1") keeps
 * favourites in ForumDao's local table right away. A logged-in user's tick or delete goes to the
 * stub server's accountUserForums records first, and the local table under that uid changes only
 * after the server accepts. login writes the uid and session into AppPrefs and also registers the
 * same session key on the server, which is what lets the server accept those requests. Dragging a
 * favourite reorders the grid, and finishing the activity writes the new order and sends a
 * broadcast.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {
    private StubServer server;
    private ForumDao dao;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        dao = ForumDao.getInstance(RuntimeEnvironment.getApplication());
        // the database helper is a singleton that outlives one test
        for (String uid : new String[] {"-1", "9801", "9802"}) dao.removeAllUserForums(uid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the forum list and waits for all forums to be shown. */
    private ForumActivity open() {
        // setup runs create, start and resume, but the adapter only exists once the forums have
        // loaded, so open also waits for it.
        ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class).setup();
        ForumActivity activity = controller.get();
        AppHarness.waitFor(() -> activity.forumAdapter != null);
        return activity;
    }

    /**
     * Searches the adapter linearly by forum name and fails with the missing name instead of
     * returning -1, so a wrong name cannot silently tap row 0 or -1.
     */
    private int position(ForumActivity activity, String name) {
        for (int i = 0; i < activity.forumAdapter.getCount(); i++) {
            if (name.equals(activity.forumAdapter.getForum(i).getName())) return i;
        }
        throw new AssertionError("no forum " + name);
    }

    /** Ticks or unticks a forum's box in edit mode, as a tap on it does. */
    private void tapBox(ForumActivity activity, String name) {
        // Inflates a new row for the forum and asserts that its box is visible, which holds only
        // in edit mode; clicking the detached box runs the same listener that a tap on a shown row
        // would.
        View row = activity.forumAdapter.getView(position(activity, name), null, activity.forumList);
        CheckBox box = row.findViewById(R.id.forum_favorite);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
    }

    private List<String> names(List<NewForumItem> forums) {
        List<String> out = new ArrayList<>();
        for (NewForumItem f : forums) out.add(f.getName());
        return out;
    }

    private String toast() {
        // Reads the text from the custom toast view; getLatestToast would be null before any
        // toast, so callers wait for one first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /**
     * The prefs and the server record share the key "key" + uid, so requests carrying this session
     * resolve to this uid on the stub server.
     */
    private void login(String uid) {
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), uid);
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "key" + uid);
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "key" + uid);
        session.addProperty("uid", uid);
        server.store().add("accountSessions", session);
    }

    @Test
    public void guestTicksFavouritesIntoTheLocalTable() {
        ForumActivity activity = open();
        // The stub serves eight forums, and the first one belongs to the group 综合.
        assertEquals(8, activity.forumAdapter.getCount());
        assertEquals("综合", activity.forumAdapter.getForum(0).getGruopName());
        // getHeaderView at 美食天地's position gives the header of that forum's group.
        View header = activity.forumAdapter.getHeaderView(position(activity, "美食天地"), null, activity.forumList);
        assertEquals("美食", ((TextView) header.findViewById(R.id.forum_list_header)).getText().toString());
        // The grid already shows 综合讨论 for a guest whose local table is empty, and the dao
        // assertions below never list it, so this first slot is not stored in the dao.
        assertEquals(List.of("综合讨论"), names(activity.favoriteStore.getForums()));

        // Edit mode shows the checkboxes and relabels the edit button.
        activity.findViewById(R.id.forum_edit).performClick();
        assertEquals("完成", ((TextView) activity.findViewById(R.id.forum_edit)).getText().toString());
        tapBox(activity, "美食天地");
        tapBox(activity, "家常菜谱");
        assertEquals(List.of("综合讨论", "美食天地", "家常菜谱"), names(activity.favoriteStore.getForums()));
        // Guest ticks are written under uid "-1" in the order they were made.
        assertEquals(List.of("美食天地", "家常菜谱"), names(dao.getUserForums("-1")));

        // A second tap on the same box unticks it and removes it from the grid and from the local
        // table.
        tapBox(activity, "美食天地");
        assertEquals(List.of("综合讨论", "家常菜谱"), names(activity.favoriteStore.getForums()));
        assertEquals(List.of("家常菜谱"), names(dao.getUserForums("-1")));
        // the forums are kept locally for later lookups (banner, login)
        assertEquals("review", dao.getForumByUrlname("review").getUrlname());
    }

    @Test
    public void loggedInUserAddsAndDeletesFavouritesThroughTheServer() {
        // A guest favourite (fid 7) is stored under "-1" before a logged-in user ticks the same
        // forum; the last assertion checks that this guest row is left alone.
        login("9801");
        NewForumItem guestFavourite = new NewForumItem();
        guestFavourite.setFid("7");
        guestFavourite.setName("餐馆点评");
        dao.addUserForum("-1", guestFavourite);
        ForumActivity activity = open();
        activity.findViewById(R.id.forum_edit).performClick();
        tapBox(activity, "餐馆点评");
        // The add goes to the server asynchronously, so this waits for the grid to grow from 1 to
        // 2 slots.
        AppHarness.waitFor(() -> activity.favoriteStore.getCount() == 2);
        assertEquals("7", server.store().find("accountUserForums", "uid", "9801").get("fid").getAsString());
        assertEquals(List.of("餐馆点评"), names(dao.getUserForums("9801")));

        // the delete button of the favourite slot
        View slot = activity.favoriteStore.getView(1, null, activity.favoriteGrid);
        // Slot 0 is the fixed first favourite, so slot 1 is the one just added; deleting it
        // removes the server record and the user's local row.
        slot.findViewById(R.id.delete).performClick();
        AppHarness.waitFor(() -> activity.favoriteStore.getCount() == 1);
        assertEquals("已取消收藏", toast());
        assertEquals(null, server.store().find("accountUserForums", "uid", "9801"));
        assertTrue(dao.getUserForums("9801").isEmpty());
        // a guest's favourites on this device stay as they were
        assertEquals(List.of("餐馆点评"), names(dao.getUserForums("-1")));
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheFavourites() {
        // The server already holds fid 2 for uid 9802, so ticking 美食天地 is refused; the grid keeps
        // only its first slot and nothing is stored locally.
        login("9802");
        JsonObject fav = new JsonObject();
        fav.addProperty("uid", "9802");
        fav.addProperty("fid", "2");
        server.store().add("accountUserForums", fav);
        ForumActivity activity = open();
        activity.findViewById(R.id.forum_edit).performClick();
        tapBox(activity, "美食天地");
        AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已收藏过该版块", toast());
        assertEquals(1, activity.favoriteStore.getCount());
        assertTrue(dao.getUserForums("9802").isEmpty());
    }

    @Test
    public void draggedFavouritesKeepTheirNewOrder() {
        NewForumItem food = new NewForumItem();
        food.setFid("2");
        food.setName("美食天地");
        food.setGruopName("美食");
        food.setFname("美食天地");
        NewForumItem house = new NewForumItem();
        house.setFid("10");
        house.setName("租房买房");
        house.setGruopName("本地");
        house.setFname("租房买房");
        // Both favourites are stored under the guest uid, in this order, so the grid shows them
        // after the fixed first slot.
        dao.addUserForum("-1", food);
        dao.addUserForum("-1", house);
        ForumActivity activity = open();
        assertEquals(List.of("综合讨论", "美食天地", "租房买房"), names(activity.favoriteStore.getForums()));
        activity.findViewById(R.id.forum_edit).performClick();
        View root = activity.getWindow().getDecorView();
        // The grid needs real child bounds for the touch coordinates below, so the decor view is
        // measured and laid out at 480x800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Children 1 and 2 are the two stored favourites; child 0 is the fixed first slot.
        View from = activity.favoriteGrid.getChildAt(2);
        View to = activity.favoriteGrid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // The down event lands on child 2 and the up event 300 ms later lands on child 1, with no
        // move events between them; this is enough to swap the two.
        activity.favoriteGrid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                from.getLeft() + 5, from.getTop() + 5, 0));
        activity.favoriteGrid.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP,
                to.getLeft() + 5, to.getTop() + 5, 0));
        assertEquals(List.of("综合讨论", "租房买房", "美食天地"), names(activity.favoriteStore.getForums()));

        // Finishing writes the new order to the local table, which leaves out the fixed first
        // slot, and sends the broadcast read below.
        activity.finish();
        assertEquals(List.of("租房买房", "美食天地"), names(dao.getUserForums("-1")));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.calsabex.yorkbbs.user.getforum", broadcast.getAction());
        assertFalse(activity.editMode && ForumActivity.instance == null);
    }

    @Test
    public void tappingAForumOpensItsTopics() {
        ForumActivity activity = open();
        int pos = position(activity, "餐馆点评");
        // The item click listener is called directly with a null view and with the position passed
        // as the id.
        activity.forumList.getOnItemClickListener().onItemClick(activity.forumList, null, pos, pos);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.ForumTopicActivity", next.getComponent().getClassName());
        assertEquals("7", ((NewForumItem) next.getSerializableExtra("forum")).getFid());
    }
}

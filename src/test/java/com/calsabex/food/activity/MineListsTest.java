/*
 * Tests of the mine tab's own lists against the stub server: favourites, viewing history and the
 * user's posts. startAndLogIn fills the category cache through the splash screen and then logs in,
 * since the lists show only food categories. openFromMine builds whichever screen an entry starts,
 * and post adds an item directly over the API. Each list test waits for the async load, then
 * checks titles and order. Removals happen through a long press and a confirmation dialog, and the
 * test then waits for the server's records to change. The last test shows that without a session
 * the favourites entry opens login instead.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.LaunchActivity;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** The mine tab's own lists: favourites, history and my posts. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Cleared because the account database outlives each test.
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The splash caches the categories (the lists keep only the food ones), then the user logs in. */
    static void startAndLogIn(String name, String pwd) {
        ParentCategoryDao dao = ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication());
        // The cached categories also outlive a test, so the splash screen runs only while category
        // 47 is still missing.
        if (dao.queryByCid("47") == null) {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            AppHarness.waitFor(() -> {
                // Each poll moves the scheduler 2000 ms so the splash delay passes. The wait ends
                // once the splash has finished and both categories 47 and 24 are cached.
                AppHarness.advance(2000);
                return launch.isFinishing() && dao.queryByCid("47") != null && dao.queryByCid("24") != null;
            });
        }
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, name, pwd);
        AppHarness.waitFor(login::isFinishing);
    }

    /** Taps a mine-tab entry and opens the screen it starts. */
    static <T extends Activity> T openFromMine(int entry, Class<T> screen) {
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(entry).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Posts an item as the logged-in user, as the app's edit screens do. */
    static void post(String cid, String title) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        // The session key from prefs identifies the poster, so a login must come first.
        p.put("sessionkey", AppPrefs.getSession(RuntimeEnvironment.getApplication()));
        p.put("cid", cid);
        p.put("title", title);
        // The reply body must contain "success" or the test fails here.
        assertTrue(HttpApiClient.sendRequestToBackup("info.item.post", p).contains("success"));
    }

    @Test
    public void favouritesShowTheFoodItemsAndALongPressRemovesOne() {
        startAndLogIn("foodie", "secret1");
        FavorTopicActivity favor = openFromMine(R.id.mine_favor_layout, FavorTopicActivity.class);
        CateringTestSupport.await(() -> favor.favorTopics.size() == 2);
        // newest first; the supermarket (not a food category) is left out
        assertEquals("金龙酒家,川味坊", favor.favorTopics.stream().map(f -> f.getTitle()).collect(Collectors.joining(",")));
        assertEquals(2, favor.favorAdapter.getCount());

        ListView list = favor.listView;
        // The first favourite sits after the header views, so its position equals the header
        // count.
        int first = list.getHeaderViewsCount();
        // Calls the long-click listener directly with a null view. The removal needs the
        // confirmation dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the posted tasks applies the local removal, so 川味坊 becomes the only row.
        AppHarness.advance(0);
        assertEquals("川味坊", favor.favorTopics.get(0).getTitle());
        assertEquals(1, favor.favorAdapter.getCount());
        // The server deletes later, so the test waits until two favourite records remain for uid
        // 1001.
        AppHarness.waitFor(() -> server.store().findAll("favourites", "uid", "1001").size() == 2);
        // No remaining record has itemid 1001, so the removed row was item 1001.
        assertNull(server.store().findAll("favourites", "uid", "1001").stream()
                .filter(f -> f.get("itemid").getAsString().equals("1001")).findFirst().orElse(null));
    }

    @Test
    public void historyListsWhatTheUserLookedAtAndRemovesOnRequest() throws Exception {
        startAndLogIn("foodie", "secret1");
        // a detail screen's load (info.item.view with the session) puts the item first
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionkey", AppPrefs.getSession(RuntimeEnvironment.getApplication()));
        p.put("itemid", "1004");
        // After this call the history lists item 1004 first, ahead of 川味坊.
        assertTrue(HttpApiClient.sendRequestToBackup("info.item.view", p).contains("success"));
        MyHistoryActivity history = openFromMine(R.id.mine_history_layout, MyHistoryActivity.class);
        CateringTestSupport.await(() -> history.favorList.size() == 2);
        assertEquals("一风堂拉面,川味坊", history.favorList.stream().map(f -> f.getTitle()).collect(Collectors.joining(",")));

        ListView list = history.listView;
        // Header count plus one is the second row, 川味坊, so only item 1004 should remain on the
        // server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> server.store().findAll("accountItemHistory", "uid", "1001").size() == 1);
        assertEquals("1004", server.store().findAll("accountItemHistory", "uid", "1001").get(0).get("itemid").getAsString());

        // the last one removed as well: a refresh empties the list
        p.put("ids", "1004");
        // Deletes on the server behind the screen's back, so only a refresh can show the empty
        // result.
        assertTrue(HttpApiClient.sendRequestToBackup("info.usercenter.itemhistorydel", p).contains("success"));
        // Starts a refresh with no delay. The test then waits for it to finish before checking the
        // list.
        history.pullListView.doPullRefreshing(true, 0);
        CateringTestSupport.await(() -> !history.pullListView.isPullRefreshing());
        assertEquals(0, history.favorList.size());
    }

    @Test
    public void myPostsListWhatTheUserPosted() throws Exception {
        startAndLogIn("foodie", "secret1");
        // Category 47 is cached by startAndLogIn, so the post shows that category's name, 快餐小吃.
        post("47", "街角煎饼");
        MyPublishActivity publish = openFromMine(R.id.mine_publish_layout, MyPublishActivity.class);
        CateringTestSupport.await(() -> publish.publishList.size() == 1);
        assertEquals("街角煎饼", publish.publishList.get(0).getTitle());
        assertEquals("快餐小吃", publish.publishList.get(0).getCategoryname());
    }

    @Test
    public void withoutASessionTheListsOpenLogin() {
        // An empty session is enough for the entry to send the user to login.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "");
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(R.id.mine_favor_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Exercises the follows, fans and posts lists against a stub server that is started fresh for each
 * test and stopped afterwards. Most paths go through userPage, which opens a user's page by its
 * spaceid extra, and then follow, which taps a row and builds whichever screen that tap started.
 * The lists fill asynchronously, so each test waits on a list size before it checks names or
 * texts.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

/** Follows, fans and a user's posts, from the mine tab and a user's page. */
@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Saved accounts are cleared before every test, so one test's login does not turn another
        // test's guest run into a logged-in one.
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the user page from a spaceid extra and blocks until the username text is non-empty,
     * which is the sign that the profile request has returned; rows are only tapped after that.
     */
    private static UserInfoActivity userPage(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("spaceid", uid);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> a.usernameText.length() > 0);
        return a;
    }

    /**
     * Taps the given row, asserts that the started intent targets the expected screen, and then
     * builds that screen from the same intent so its extras reach it. getNextStartedActivity
     * consumes the intent, so each call checks exactly one launch.
     */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Joins usernames in list order with commas, so the assertions check both membership and
     * order.
     */
    private static String names(FansListActivity a) {
        return a.fans.stream().map(f -> f.getUsername()).collect(Collectors.joining(","));
    }

    @Test
    public void myFollowsFromTheMineTabAndAUsersFansFromTheirPage() {
        MineListsTest.startAndLogIn("foodie", "secret1");
        FansListActivity follows = MineListsTest.openFromMine(R.id.mine_follows_layout, FansListActivity.class);
        CateringTestSupport.await(() -> follows.fans.size() == 1);
        assertEquals("chef_li", names(follows));
        assertEquals("关注", ((TextView) follows.findViewById(R.id.fans_title)).getText().toString());
        // A null convertView makes the adapter inflate a new row, so its info text can be read
        // without laying out the list.
        View row = follows.fansAdapter.getView(0, null, follows.listView);
        assertEquals("男  48岁   已婚", ((TextView) row.findViewById(R.id.info)).getText().toString());

        // Opens the fans row of uid 1002's page; both of that user's fans are expected, in the
        // order the server returns them.
        FansListActivity fans = follow(userPage("1002"), R.id.user_info_fans, FansListActivity.class);
        CateringTestSupport.await(() -> fans.fans.size() == 2);
        assertEquals("foodie,tea_mei", names(fans));
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.fans_title)).getText().toString());
    }

    @Test
    public void aUsersPostsFromTheirPage() throws Exception {
        MineListsTest.startAndLogIn("chef_li", "wok2wok");
        // Two items are posted as chef_li before his page is opened; the later post is expected
        // first in the list.
        MineListsTest.post("40", "李师傅家常菜");
        MineListsTest.post("24", "二手炒锅");
        UserCategoryActivity posts = follow(userPage("1002"), R.id.user_info_items, UserCategoryActivity.class);
        CateringTestSupport.await(() -> posts.categoryList.size() == 2);
        assertEquals("二手炒锅,李师傅家常菜",
                posts.categoryList.stream().map(c -> c.getTitle()).collect(Collectors.joining(",")));
    }

    @Test
    public void anEmptyListShowsTheNetworkMessage() {
        // The stub has no fans for uid 1003, and the screen shows the network-error toast for this
        // empty reply while keeping its list at zero rows.
        FansListActivity fans = follow(userPage("1003"), R.id.user_info_fans, FansListActivity.class);
        CateringTestSupport.await(() -> CateringTestSupport.lastToast() != null);
        assertEquals("服务器或网络异常", CateringTestSupport.lastToast());
        assertEquals(0, fans.fans.size());
    }
}

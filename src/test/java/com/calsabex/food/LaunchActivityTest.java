/*
 * Robolectric tests of the splash screen and the main screen, each run against its own StubServer.
 * They check the intent the splash starts, the category cache it fills, the five tabs and their
 * radio buttons, a shortened category list, a failing chat login, a missing server and the double
 * back press that exits. The main screen is built either from the splash's intent or directly by
 * openMain with one parent category.
 */
package com.calsabex.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;

import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private StubServer server;

    /**
     * A fresh server per test, so store changes in one test do not reach another.
     */
    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash screen and returns the intent it opens the main screen with. */

    @Test
    public void splashCachesCategoriesAndOpensTheFiveTabs() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The splash's delayed start is driven by moving the looper clock 2 s per round.
        AppHarness.waitFor(() -> {
            AppHarness.advance(2000);
            return launch.isFinishing();
        });
        Intent main = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the parent categories as a serializable list under "list"; the
        // stub store holds 13 of them.
        ArrayList<?> parents = (ArrayList<?>) main.getSerializableExtra("list");
        assertEquals(13, parents.size());
        ParentCategoryDao dao = ParentCategoryDao.getInstance(launch);
        // The child categories are written after the main intent is sent, so the test waits until
        // every parent has cached children.
        AppHarness.waitFor(() -> parents.stream().allMatch(p -> !dao.queryByParentId(((ParentCategory) p).getCid()).isEmpty()));
        // Spot check that child 40 is stored under parent 8.
        assertEquals("8", dao.queryByCid("40").getParentId());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowTabHost tabs = shadowOf(mainActivity.tabHost);
        // Tags and class names pair up by index: the tab tagged tags[i] must open screens[i].
        String[] tags = {"tab_category", "tab_near", "tab_bbs", "tab_discover", "tab_mine"};
        String[] screens = {"CategoryCateringActivity", "NearCateringActivity", "CategoryEditItemActivity", "DiscoverActivity1", "Mine1Activity"};
        for (int i = 0; i < tags.length; i++) {
            Intent content = shadowOf(tabs.getSpecByTag(tags[i])).getContentAsIntent();
            assertEquals("com.calsabex.food.activity." + screens[i], content.getComponent().getClassName());
        }
        assertEquals("near", shadowOf(tabs.getSpecByTag("tab_near")).getContentAsIntent().getStringExtra("from"));
        assertEquals("tab_category", mainActivity.tabHost.getCurrentTabTag());
        // Clicking a bottom radio button switches the tab host to the matching tab.
        mainActivity.findViewById(R.id.mineRadio).performClick();
        assertEquals("tab_mine", mainActivity.tabHost.getCurrentTabTag());
        mainActivity.findViewById(R.id.nearRadio).performClick();
        assertEquals("tab_near", mainActivity.tabHost.getCurrentTabTag());
    }

    /** The splash judges the cache by the last parent, so a shorter list still opens the main screen. */
    @Test
    public void splashWithFewerParentsStillOpensTheMainScreen() {
        // Removing the parent with cid 132 leaves 12 in the list the main screen receives.
        server.store().remove(InfoMethods.PARENTS, "cid", "132");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppHarness.waitFor(() -> {
            AppHarness.advance(2000);
            return launch.isFinishing();
        });
        Intent main = shadowOf(launch).getNextStartedActivity();
        assertEquals(12, ((ArrayList<?>) main.getSerializableExtra("list")).size());
    }

    /** A signed-in user whose chat login fails still gets the main screen. */
    @Test
    public void failedChatLoginLeavesTheMainScreenRunning() {
        // A stored uid makes the main screen treat the user as signed in and try the chat login.
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "1001");
        MainActivity main = openMain();
        AppHarness.advance(1000);
        // No chat user info means the login did not succeed, yet the activity stays open.
        assertNull(JMessageClient.getMyInfo());
        assertFalse(main.isFinishing());
    }

    @Test
    public void splashWithoutServerShowsTheNetworkErrorAndStays() {
        // With the server down, the splash's request fails.
        server.stop();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The error comes as a custom toast view, so its text is read from the toast_message view.
        AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("服务器或网络异常", message.getText().toString());
        // Even after 3 s of looper time the splash stays open rather than moving on.
        AppHarness.advance(3000);
        assertFalse(launch.isFinishing());
        // Restarted so tearDown has a running server to stop.
        server = AppHarness.startServer();
    }

    /** Opens the main screen with one parent category, as the splash hands it on. */
    private static MainActivity openMain() {
        ParentCategory food = new ParentCategory();
        food.setCid("8");
        ArrayList<ParentCategory> parents = new ArrayList<>();
        parents.add(food);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("list", parents);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main;
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast; the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("再按一次退出多伦多美食", message.getText().toString());
        assertFalse(main.isFinishing());

        // The second press calls System.exit; this security manager turns that call into an
        // exception so the test JVM survives.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Empty so every other permission check passes and only exit is blocked.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            // Reaching fail means the second press did not try to exit.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back press leaves the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails.
            System.setSecurityManager(previous);
        }
        // The activity was finished before the exit attempt.
        assertTrue(main.isFinishing());
    }
}

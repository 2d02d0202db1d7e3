/*
 * Tests the user profile screen, which loads a user's name, stats, signature and topic count from
 * the stub server. Its follow check box either stores a follow and a notice, or, with no session,
 * sends the user to log in. setUp clears the saved accounts so that a login from an earlier test
 * does not carry over. Logging in goes through the real account and login screens, so the session
 * comes from the server's login answer rather than being planted in the store.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calsabex.food.AppHarness;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a user's page as the topic and notice screens do: extra "spaceid". */
    private static UserInfoActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("spaceid", uid);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Loading counts as done only when the progress bar is hidden and the name text is not
        // empty.
        AppHarness.waitFor(() -> a.progressBar.getVisibility() == View.GONE && a.usernameText.length() > 0);
        return a;
    }

    private static void logIn(String name, String pwd) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, name, pwd);
        // The login screen finishes once the login succeeds.
        AppHarness.waitFor(login::isFinishing);
    }

    @Test
    public void showsTheUserAndFollowsThem() {
        logIn("foodie", "secret1");
        UserInfoActivity a = open("1003");
        assertEquals("tea_mei", a.usernameText.getText().toString());
        assertEquals("关注 1 | 粉丝 0 | 论坛积分:80 注册时间:2024-01-15", a.statsText.getText().toString());
        assertEquals("签名：奶茶续命", a.moodText.getText().toString());
        assertEquals("TA的主题(3)", a.topicCountText.getText().toString());
        // The logged-in user does not follow this user yet, so the box starts unchecked.
        assertFalse(a.attentionCheck.isChecked());

        a.attentionCheck.performClick();
        // The follow request runs in the background. The test waits for exactly one stored follow
        // of target 1003, and it must come from the logged-in uid 1001.
        AppHarness.waitFor(() -> server.store().findAll("accountAttentions", "tuid", "1003").size() == 1);
        JsonObject follow = server.store().findAll("accountAttentions", "tuid", "1003").get(0);
        assertEquals("1001", follow.get("uid").getAsString());
        // Following leaves the followed user, 1003, an unread notice of kind "1" from the
        // follower, 1001.
        AppHarness.waitFor(() -> NoticeListActivityTest.unreadNotice(server, "1003", "1001", "1"));

        // Reopening shows the follow as checked and no longer clickable, and the follower count
        // has gone from 0 to 1.
        UserInfoActivity again = open("1003");
        assertTrue(again.attentionCheck.isChecked());
        assertFalse(again.attentionCheck.isClickable());
        assertEquals("关注 1 | 粉丝 1 | 论坛积分:80 注册时间:2024-01-15", again.statsText.getText().toString());
    }

    @Test
    public void followingWithoutASessionOpensLogin() {
        UserInfoActivity a = open("1002");
        a.attentionCheck.performClick();
        // With no session, the box goes back to unchecked and the login screen is started.
        assertFalse(a.attentionCheck.isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

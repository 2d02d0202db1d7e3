/*
 * Robolectric tests of logging in from the account screen against a stub server started fresh for
 * each test. A successful login must save the session, uid and name in prefs, keep the password
 * out of them, store the account with its password in the local database, register the session on
 * the server, sign in the IM client and hand the user back to the account list. A wrong password
 * must show the server's message and store nothing. A third test checks which forums are kept for
 * the user at login and that removing the account clears them. The static helpers are shared with
 * the other screen tests.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.cache.LoginUserDao;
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

import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // The server starts before the accounts are cleared. With an empty account table, the
        // first test can read the new account as entry 0.
        clearSavedAccounts();
    }

    /** The app's database helper outlives a test, so accounts saved by earlier tests are removed. */
    static void clearSavedAccounts() {
        LoginUserDao dao = LoginUserDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        java.util.List<DBLoginUser> saved = dao.getAllUsers();
        // getAllUsers can return null when nothing is stored, so the null is checked before the
        // list is walked.
        if (saved != null) {
            saved.forEach(u -> dao.delete(u.getUid()));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The account screen's "add account" row opens the login screen for result 1. */
    static LoginActivity openLogin(AccountActivity account) {
        account.findViewById(R.id.account_login).performClick();
        // The login screen is built from the very intent the click started, so any extras the
        // account screen put on it reach LoginActivity.
        Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and taps login. The request finishes later, so callers must wait on the
     * screen's state.
     */
    static void typeAndLogin(LoginActivity login, String name, String pwd) {
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
    }

    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text from the toast's own layout (R.id.toast_message), not from Toast.getText.
        // Returns null until any toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void loginStoresSessionUidAndAccountAndReturnsTheUser() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = openLogin(account);
        typeAndLogin(login, "foodie", "secret1");
        // The login screen finishes itself only after a successful reply, so this is the success
        // signal.
        AppHarness.waitFor(login::isFinishing);

        String session = AppPrefs.getSession(login);
        assertEquals("1001", AppPrefs.getUid(login));
        assertEquals("foodie", AppPrefs.getName(login));
        // Searches every value in the "yorkbbs" prefs file, so the password can be under no key at
        // all.
        assertFalse(login.getSharedPreferences("yorkbbs", 0).getAll().containsValue("secret1"));
        // The session key the app received must match a record the stub server keeps in its
        // accountSessions table.
        assertNotNull(server.store().find("accountSessions", "sessionkey", session));
        DBLoginUser saved = LoginUserDao.getInstance(login).getAllUsers().get(0);
        assertEquals("1001", saved.getUid());
        assertEquals("secret1", saved.getPwd());
        // Non-null info means the IM client was signed in as part of the same login.
        assertNotNull(JMessageClient.getMyInfo());

        Intent result = shadowOf(login).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Passes the login result to the account screen as onActivityResult would. Its adapter
        // then lists exactly the new account.
        shadowOf(account).receiveResult(new Intent(account, LoginActivity.class), Activity.RESULT_OK, result);
        assertEquals(1, account.accountAdapter.getCount());
        assertEquals("foodie", ((DBLoginUser) account.accountAdapter.getItem(0)).getUsername());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = openLogin(account);
        typeAndLogin(login, "foodie", "nope");
        // Logging in first shows the progress toast "正在登录...", so the wait skips it and stops at
        // the next toast, which is the server's reply.
        AppHarness.waitFor(() -> lastToast() != null && !lastToast().equals("正在登录..."));
        assertEquals("用户名或密码错误", lastToast());
        assertFalse(login.isFinishing());
        // The session stays the empty string after a failed login.
        assertEquals("", AppPrefs.getSession(login));
        java.util.List<DBLoginUser> saved = LoginUserDao.getInstance(login).getAllUsers();
        // Passes when nothing is stored at all, or when no stored account has the wrong password.
        assertTrue(saved == null || saved.stream().noneMatch(u -> "nope".equals(u.getPwd())));
    }

    /** The user's forums from the server are stored locally on login and cleared on log out. */
    @Test
    public void loginStoresTheUsersForumsAndLogOutClearsThem() {
        ForumDao forums = ForumDao.getInstance(RuntimeEnvironment.getApplication());
        // Forums saved for uid 1001 by earlier tests would survive in the shared database, so they
        // are removed first.
        forums.removeAllUserForums("1001");
        java.util.List<NewForumItem> all = new java.util.ArrayList<>();
        // Three forums are cached locally. After login only fids 2 and 7 are expected to belong to
        // user 1001. The TreeSet sorts them, so its toString is "[2, 7]".
        for (String[] f : new String[][] {{"2", "美食天地"}, {"5", "生活杂谈"}, {"7", "餐馆点评"}}) {
            NewForumItem item = new NewForumItem();
            item.setFid(f[0]);
            item.setName(f[1]);
            item.setFname(f[1]);
            item.setGruopName("社区");
            item.setUrlname("forum" + f[0]);
            all.add(item);
        }
        forums.insertForums(all);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = openLogin(account);
        typeAndLogin(login, "foodie", "secret1");
        AppHarness.waitFor(login::isFinishing);
        java.util.Set<String> mine = new java.util.TreeSet<>();
        forums.getUserForums("1001").forEach(f -> mine.add(f.getFid()));
        assertEquals("[2, 7]", mine.toString());
        // The app sends this broadcast once the user's forums are stored.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calsabex.yorkbbs.user.getforum".equals(i.getAction())));

        // Removing the account logs the user out. The next line checks at once with no wait, so
        // the forums must be cleared synchronously.
        account.findViewById(R.id.account_remove).performClick();
        assertTrue(forums.getUserForums("1001").isEmpty());
    }
}

/*
 * Drives the registration screen end to end against a stub server that is started fresh for each
 * test. A click on the account screen opens registration, and the form is filled in and submitted.
 * The resulting toast and the server's account store show the outcome. The first test then logs in
 * with the new credentials through the login helpers, so it relies on the stub server keeping the
 * registered account between requests.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Saved accounts are cleared so that a login left by another test cannot decide which uid
        // ends up stored.
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RegistActivity openRegist(AccountActivity account) {
        account.findViewById(R.id.people_register).performClick();
        // The intent the account screen actually started is reused to build the registration
        // screen, so any extras it carries arrive as they would in the app.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    private static void register(RegistActivity regist, String name, String pwd, String email) {
        ((EditText) regist.findViewById(R.id.regist_username)).setText(name);
        ((EditText) regist.findViewById(R.id.regist_password)).setText(pwd);
        ((EditText) regist.findViewById(R.id.regist_email)).setText(email);
        // Resetting the toast record first means the wait below ends only on a toast raised by
        // this submission, not on a leftover one.
        ShadowToast.reset();
        regist.findViewById(R.id.regist_button).performClick();
        AppHarness.waitFor(() -> LoginActivityTest.lastToast() != null);
    }

    @Test
    public void registerThenLogIn() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RegistActivity regist = openRegist(account);
        // The name is typed with spaces around it, but the store is searched for the bare name, so
        // the spaces are trimmed before the account is stored.
        register(regist, " newbie ", "pa55", "newbie@mail.example");
        assertEquals("注册成功，请登录邮箱激活您的账号", LoginActivityTest.lastToast());
        assertNotNull(server.store().find("accountUsers", "username", "newbie"));

        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, "newbie", "pa55");
        AppHarness.waitFor(login::isFinishing);
        // The uid saved in preferences after login must equal the uid the stub server gave the
        // stored account.
        assertEquals(server.store().find("accountUsers", "username", "newbie").get("uid").getAsString(), AppPrefs.getUid(login));
    }

    @Test
    public void takenNameShowsTheServersMessage() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The stub store is expected to already hold this name, so registration fails and the
        // server's own message is shown as the toast.
        register(openRegist(account), "foodie", "x", "other@mail.example");
        assertEquals("用户名已存在", LoginActivityTest.lastToast());
    }
}

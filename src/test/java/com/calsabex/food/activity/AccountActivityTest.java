/*
 * Robolectric tests for the saved-account screen, each run against a fresh stub server and with
 * saved accounts cleared first. A helper logs two seed users in through the login screen one after
 * the other, then builds a new account screen so its list holds both stored logins. One test taps
 * a saved row to switch users and checks the prefs, the server session and the current-user
 * marker. The other logs out, then deletes a saved account through the confirm dialog and checks
 * both the adapter and the database.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.cache.LoginUserDao;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Clearing saved accounts before each test means list counts and row positions never
        // depend on logins left by an earlier test.
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs both seed users in through the login screen, so both are saved accounts. */
    private AccountActivity accountWithTwoSavedUsers() {
        AccountActivity first = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Order matters: chef_li logs in last, so the prefs hold uid "1002" when the returned
        // screen opens, which the switch test asserts first.
        for (String[] u : new String[][] {{"foodie", "secret1"}, {"chef_li", "wok2wok"}}) {
            LoginActivity login = LoginActivityTest.openLogin(first);
            LoginActivityTest.typeAndLogin(login, u[0], u[1]);
            // Waiting for the login screen to finish means the user is saved before the next login
            // or the final screen reads the list.
            AppHarness.waitFor(login::isFinishing);
        }
        // A new activity is built instead of reusing first, so its adapter loads both saved users.
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    private static View row(AccountActivity a, int i) {
        ListView list = a.findViewById(R.id.account_listview);
        // The list is measured and laid out at 480x800 before the adapter is asked for a row, so
        // the row is built for a sized list and its child visibilities can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void tappingASavedAccountSwitchesToIt() {
        AccountActivity a = accountWithTwoSavedUsers();
        assertEquals("1002", AppPrefs.getUid(a));
        ListView list = a.findViewById(R.id.account_listview);
        // The test does not fix the adapter's order, so the row of uid "1001" is looked up: 0 if
        // the first item is foodie, otherwise 1.
        int foodie = ((DBLoginUser) a.accountAdapter.getItem(0)).getUid().equals("1001") ? 0 : 1;
        String oldSession = AppPrefs.getSession(a);
        list.performItemClick(null, foodie, 0);
        // The wait ends only when all three have happened: the uid changed, the saved entry holds
        // a new session key, and its icon was filled in. Together these show that the switch
        // fetched a fresh session and profile.
        AppHarness.waitFor(() -> "1001".equals(AppPrefs.getUid(a)) && !a.loginUsers.get(foodie).getSessionkey().equals(oldSession)
                && a.loginUsers.get(foodie).getIcon() != null);
        assertEquals("http://api.service.example/upload/avatar/foodie.jpg", a.loginUsers.get(foodie).getIcon());
        assertEquals("foodie", AppPrefs.getName(a));
        assertNotNull(server.store().find("accountSessions", "sessionkey", AppPrefs.getSession(a)));
        assertEquals(View.VISIBLE, row(a, foodie).findViewById(R.id.current_user_image).getVisibility());
        // 1 - foodie picks the other of the two rows.
        assertEquals(View.GONE, row(a, 1 - foodie).findViewById(R.id.current_user_image).getVisibility());
    }

    @Test
    public void logOutThenRemoveASavedAccount() {
        AccountActivity a = accountWithTwoSavedUsers();
        // The remove button logs out first, emptying uid and session, and puts the rows into
        // delete mode, shown by the visible delete icon.
        a.findViewById(R.id.account_remove).performClick();
        assertEquals("", AppPrefs.getUid(a));
        assertEquals("", AppPrefs.getSession(a));
        View r = row(a, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.deleteImage).getVisibility());
        String removed = ((DBLoginUser) a.accountAdapter.getItem(0)).getUid();
        r.findViewById(R.id.deleteImage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing by zero runs the main-thread work queued by the dialog click, so the toast and
        // the adapter update can be checked.
        AppHarness.advance(0);
        assertEquals("删除成功", LoginActivityTest.lastToast());
        assertEquals(1, a.accountAdapter.getCount());
        List<DBLoginUser> saved = LoginUserDao.getInstance(a).getAllUsers();
        assertEquals(1, saved.size());
        // Checks that the tapped user is the one removed, not merely that one row went away.
        assertEquals(false, saved.get(0).getUid().equals(removed));
    }
}

/*
 * Robolectric tests for the mention picker, run against a stub server. Helpers add users and
 * follow links straight into the server store. The main test also stores a session and writes the
 * matching uid and key into prefs, so the screen loads as that user. It checks that only followed
 * users are listed and that ticking a row and confirming returns the ticked names. A second test
 * checks that a guest is sent to login.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtUserActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void user(String uid, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("username", name);
        // The icon URL is built from the name, so each seeded user has its own avatar address.
        u.addProperty("icon", "http://api.service.example/upload/avatar/" + name + ".jpg");
        server.store().add("accountUsers", u);
    }

    private void follow(String uid, String tuid) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("tuid", tuid);
        server.store().add("accountAttentions", a);
    }

    @Test
    public void listsTheFollowedUsersAndReturnsTheTickedOnes() {
        user("9831", "me_at");
        user("9832", "dim_sum_king");
        user("9833", "noodle_queen");
        // stranger is never followed, so it must not be counted among the two listed rows.
        user("9834", "stranger");
        follow("9831", "9832");
        follow("9831", "9833");
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "key9831");
        session.addProperty("uid", "9831");
        server.store().add("accountSessions", session);
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "9831");
        // The prefs and the stored session share uid and key, so the stub server accepts the
        // screen's requests as user 9831.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "key9831");

        AtUserActivity activity = Robolectric.buildActivity(AtUserActivity.class).setup().get();
        AppHarness.waitFor(() -> {
            // Each poll advances the clock by 100 ms, so posted and delayed main-thread work runs
            // until the adapter is created.
            AppHarness.advance(100);
            return activity.atUserAdapter != null;
        });
        assertEquals(2, activity.listView.getAdapter().getCount());
        // Position 1 is expected to hold the second followed user.
        View row = activity.atUserAdapter.getView(1, null, activity.listView);
        assertEquals("noodle_queen", ((TextView) row.findViewById(R.id.text_view)).getText().toString());

        // The clicked row view is passed in, so the click toggles the checkbox on the same view
        // checked next.
        activity.listView.performItemClick(row, 1, 1);
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        activity.findViewById(R.id.at_user_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> users = shadowOf(activity).getResultIntent().getStringArrayListExtra("users");
        // Only the ticked user comes back, as a string list under "users".
        assertEquals(List.of("noodle_queen"), users);
    }

    @Test
    public void aGuestIsSentToLogin() {
        // No session is stored in this test, so the screen treats the visitor as a guest.
        AtUserActivity activity = Robolectric.buildActivity(AtUserActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

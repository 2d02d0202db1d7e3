/*
 * Helper steps shared by the message tests. They log in through the account and login screens,
 * start whatever screen a mine-tab entry opens, read row views and their texts, and list the
 * messages the IM client has sent. The order is log in, then open and start a screen, then read
 * its rows.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;

/** Shared steps of the message and notice tests. */
final class MessageTestSupport {
    private MessageTestSupport() {
    }

    /** Logs in through the account screens, as a user does. */
    static void logIn(String name, String pwd) {
        // Clears saved accounts first, because the database outlives each test.
        LoginActivityTest.clearSavedAccounts();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, name, pwd);
        AppHarness.waitFor(login::isFinishing);
    }

    /** Taps an entry of the mine tab and returns the screen it starts. */
    static Intent openFromMine(int entry) {
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(entry).performClick();
        // Robolectric returns null if the click started nothing. start would then fail on
        // getComponent.
        return shadowOf(mine).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails early if the entry opened a different screen than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row view of a list after laying the screen out. */
    static View row(Activity activity, ListView list, int position) {
        // Without a layout pass the ListView has no child views. Children are indexed from the
        // first visible row, so position 5 with row 3 on top is child 2, and an off-screen row
        // gives null.
        CateringTestSupport.layout(activity);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "target: text" of each message the IM client has sent (read from the stand-in's outbox). */
    static List<String> imSent() {
        try {
            // Reads JMessageClient's private static outbox list through reflection.
            Field outbox = JMessageClient.class.getDeclaredField("outbox");
            outbox.setAccessible(true);
            List<String> out = new ArrayList<>();
            // Iterates a copy of the outbox, so messages added meanwhile cannot break the loop.
            for (Object m : new ArrayList<>((List<?>) outbox.get(null))) {
                out.add(field(m, "targetUser") + ": " + field(m, "text"));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField only sees fields declared on the message's own class, not on its
        // superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

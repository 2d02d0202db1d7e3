/*
 * Tests of the mine tab when no user is logged in. They check the name label, the screen each
 * entry starts and the help URL passed along. They also check that the theme entry flips the
 * stored theme and broadcasts the change, and that the about-us screen opens the about screen with
 * the version and a feedback mail intent. Started intents are only inspected through Robolectric's
 * shadow; no screen is built except the about screen.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Mine1ActivityTest {

    private static Intent open(Activity a, int entry) {
        a.findViewById(entry).performClick();
        // Returns the intent the click started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // The short class name is relative to the app package, for example
        // ".activity.AccountActivity". Removing ".activity." leaves "AccountActivity".
        return i.getComponent().getShortClassName().replace(".activity.", "");
    }

    @Test
    public void entriesOpenTheirScreens() {
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        assertEquals("未登录", ((TextView) mine.findViewById(R.id.mine_name_text)).getText().toString());
        assertEquals("AccountActivity", screen(open(mine, R.id.mine_account_layout)));
        Intent help = open(mine, R.id.mine_help_layout);
        assertEquals("WebViewActivity", screen(help));
        // The help entry opens the shared web screen and passes the URL under "url".
        assertEquals(ApiConfig.helpUrl, help.getStringExtra("url"));
        assertEquals("AboutUsActivity", screen(open(mine, R.id.mine_about_layout)));
    }

    @Test
    public void themeEntryFlipsTheStoredThemeAndTellsTheTabs() {
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        // Compares against the value read before the click, so the test passes from either stored
        // theme.
        boolean before = AppPrefs.getTheme(mine);
        mine.findViewById(R.id.mine_theme_layout).performClick();
        assertNotEquals(before, AppPrefs.getTheme(mine));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calsabex.yorkbbs.tab.theme".equals(i.getAction())));
    }

    @Test
    public void aboutUsLeadsToAboutWithTheVersion() {
        AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about row of the about-us screen starts AboutActivity. That screen is then built
        // with the same intent.
        Intent about = open(us, R.id.about_us_layout);
        assertEquals("AboutActivity", screen(about));
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version:1.0", ((TextView) a.findViewById(R.id.version_view)).getText().toString());
        // The feedback row starts a mail intent whose data is a mailto URI and whose subject is
        // "意见反馈".
        Intent mail = open(us, R.id.send_feedback_layout);
        assertEquals("mailto:admin@forum.example", mail.getDataString());
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

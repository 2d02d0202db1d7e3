/*
 * Tests the topic menu of TopicDetailActivity while logged in as uid 1001 through
 * TopicReplyTest.login. pick opens the menu with the topic_menu button and clicks an item in the
 * latest dialog. waitForToast polls until TopicReplyTest.toast returns the given text. The tests
 * cover favouriting once, copying, sending and sharing the topic link, the night mode switch and
 * going home.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicMenuTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        TopicReplyTest.login(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void pick(TopicDetailActivity activity, int item) {
        activity.findViewById(R.id.topic_menu).performClick();
        // The menu is the latest dialog shown, so each pick works on a newly opened menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
    }

    private static void waitForToast(String text) {
        AppHarness.waitFor(() -> text.equals(TopicReplyTest.toast()));
    }

    @Test
    public void favouritesTheTopicOnce() {
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "102");
        pick(activity, R.id.dialog_share_button_menu_fav);
        waitForToast("收藏成功");
        // The first favourite adds one row for uid 1001 in the store.
        assertEquals(1, server.store().findAll("forumTopicFavorites", "uid", "1001").size());

        // Recorded toasts are cleared, so the wait below can only match the second attempt's
        // toast.
        ShadowToast.reset();
        pick(activity, R.id.dialog_share_button_menu_fav);
        waitForToast("收藏失败");
        // A second request for the same topic gets the failure toast and still leaves one row.
        assertEquals(1, server.store().findAll("forumTopicFavorites", "uid", "1001").size());

        TopicDetailActivity again = TopicDetailActivityTest.open("1", "102");
        // When reopened, the topic loads with isFavorites set to 1. Picking favourite again shows
        // its toast at once, since the assert does not wait for a request.
        assertEquals(1, again.isFavorites);
        pick(again, R.id.dialog_share_button_menu_fav);
        assertEquals("您已收藏过该帖子", TopicReplyTest.toast());
    }

    @Test
    public void copiesSendsAndSharesTheLink() throws Exception {
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "102");
        // This link, built from tid 102, must appear in every share option below.
        String url = "http://bbs.forum.example/showtopic-102.html";

        pick(activity, R.id.dialog_share_button_copy);
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the link on the clipboard.
        assertEquals(url, cmb.getText().toString());
        assertEquals("复制成功", TopicReplyTest.toast());

        pick(activity, R.id.dialog_share_button_shortmessage);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent uses ACTION_SENDTO and puts the link after a fixed prefix in sms_body.
        assertEquals("示例社区:" + url, sms.getStringExtra("sms_body"));

        pick(activity, R.id.dialog_share_button_menu_report);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // Report opens a mail intent to a fixed support address; plain email below uses a bare
        // mailto: with the link in EXTRA_TEXT.
        assertEquals("mailto:support@community.example", mail.getDataString());

        pick(activity, R.id.dialog_share_button_email);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        // weibo is handed the link to post
        pick(activity, R.id.dialog_share_button_weibo);
        // Reflection reads the static shares list on Platform; its last entry holds the platform
        // name and the ShareParams that were passed in.
        java.lang.reflect.Field shares = cn.sharesdk.framework.Platform.class.getDeclaredField("shares");
        shares.setAccessible(true);
        java.util.List<?> sent = (java.util.List<?>) shares.get(null);
        Object[] last = (Object[]) sent.get(sent.size() - 1);
        assertEquals("SinaWeibo", last[0]);
        assertTrue(((cn.sharesdk.framework.Platform.ShareParams) last[1]).text.contains(url));

        pick(activity, R.id.dialog_share_button_wechat);
        // The wechat share is confirmed only by its success toast.
        waitForToast("分享成功");
    }

    @Test
    public void switchesTheThemeAndGoesHome() {
        // The day theme is set first, so the night item shows "夜间模式" and tapping it sets the
        // preference to true.
        AppPrefs.setTheme(RuntimeEnvironment.getApplication(), false);
        TopicDetailActivity activity = TopicDetailActivityTest.open("1", "102");
        activity.findViewById(R.id.topic_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("夜间模式", ((android.widget.TextView) menu.findViewById(R.id.dialog_share_button_menu_night)).getText().toString());
        menu.findViewById(R.id.dialog_share_button_menu_night).performClick();
        assertTrue(AppPrefs.getTheme(activity));
        // The switch also broadcasts the theme action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calsabex.yorkbbs.tab.theme".equals(i.getAction())));

        pick(activity, R.id.dialog_share_button_menu_home);
        // Home closes this screen and broadcasts the goto.bbs action.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calsabex.yorkbbs.goto.bbs".equals(i.getAction())));
    }
}

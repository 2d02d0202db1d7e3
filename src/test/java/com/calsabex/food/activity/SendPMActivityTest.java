/*
 * Sends a private message from the inbox, through the user picker, to the stub server while logged
 * in as the user set up before each test. compose opens PMListActivity, waits for its two
 * conversations, taps write and starts SendPMActivity from the captured for-result intent. It
 * keeps both the inbox and that intent in fields so a test can hand the compose result back.
 * Results pass between screens by hand with receiveResult, in the order picker to compose to
 * inbox.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static com.calsabex.food.activity.MessageTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A new message to users chosen from the user list. */
@RunWith(RobolectricTestRunner.class)
public class SendPMActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        MessageTestSupport.logIn("foodie", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by compose and read later in the same test to deliver the compose screen's result to the
     * inbox.
     */
    private PMListActivity inbox;
    private ShadowActivity.IntentForResult write;

    /** The inbox's write button opens the compose screen. */
    private SendPMActivity compose() {
        inbox = MessageTestSupport.start(PMListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PMListActivity.class));
        // The wait also requires the pull refresh to end, so the inbox has settled before the
        // write button is tapped.
        await(() -> inbox.pmList.size() == 2 && !inbox.pullToRefreshView.isPullRefreshing());
        inbox.findViewById(R.id.pm_list_write_button).performClick();
        write = shadowOf(inbox).getNextStartedActivityForResult();
        return MessageTestSupport.start(SendPMActivity.class, write.intent);
    }

    @Test
    public void sendsOneMessageToEachChosenUser() {
        SendPMActivity send = compose();
        send.findViewById(R.id.send_pm_receivers).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        PMUserActivity users = MessageTestSupport.start(PMUserActivity.class, pick.intent);
        await(() -> users.adapter != null);
        assertEquals(2, users.adapter.getCount());
        assertEquals("chef_li", ((TextView) row(users, users.listView, 0).findViewById(R.id.tv_name)).getText().toString());
        for (int i = 0; i < 2; i++) {
            // Tapping both rows ticks each user's checkbox; row 1's checkbox is checked below.
            users.listView.performItemClick(row(users, users.listView, i), i, i);
        }
        assertTrue(((CheckBox) row(users, users.listView, 1).findViewById(R.id.cb_user)).isChecked());
        users.findViewById(R.id.pm_user_ok_button).performClick();
        assertTrue(users.isFinishing());
        // The picker's result code and intent are delivered to the compose screen by hand, under
        // the intent that started the picker.
        shadowOf(send).receiveResult(pick.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        // The chosen names are joined with ", " in the receiver field.
        assertEquals("chef_li, tea_mei", send.receiverText.getText().toString());

        send.messageEdit.setText("周六一起去吃早茶吧");
        send.findViewById(R.id.send_pm_send_button).performClick();
        await(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        List<JsonObject> sent = server.store().findAll("pmMessages", "message", "周六一起去吃早茶吧");
        // The store holds one message per recipient, in picking order: user 1002 in conversation
        // 1, then user 1003 in conversation 2.
        assertEquals(2, sent.size());
        assertEquals("1002 1", sent.get(0).get("msgtoid").getAsString() + " " + sent.get(0).get("plid").getAsString());
        assertEquals("1003 2", sent.get(1).get("msgtoid").getAsString() + " " + sent.get(1).get("plid").getAsString());
        assertTrue(MessageTestSupport.imSent().containsAll(List.of("chef_li: 周六一起去吃早茶吧", "tea_mei: 周六一起去吃早茶吧")));

        // back in the inbox, both conversations end with the new message
        shadowOf(inbox).receiveResult(write.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The inbox receives the compose result, and every conversation must then show the new
        // message as its latest.
        await(() -> inbox.pmList.stream().allMatch(pm -> "周六一起去吃早茶吧".equals(pm.getMessage())));
    }

    @Test
    public void withoutARecipientTheMessageIsNotSent() {
        SendPMActivity send = compose();
        send.messageEdit.setText("发给谁呢");
        send.findViewById(R.id.send_pm_send_button).performClick();
        // With no receiver chosen, sending fails with the toast, the screen stays open and nothing
        // reaches the store.
        await(() -> "发送失败".equals(CateringTestSupport.lastToast()));
        assertFalse(send.isFinishing());
        assertTrue(server.store().findAll("pmMessages", "message", "发给谁呢").isEmpty());
    }
}

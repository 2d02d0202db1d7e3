/*
 * Drives the private conversation screen as foodie, who is logged in for each test against a stub
 * server. open() starts the conversation with chef_li using the pmid and username extras the inbox
 * passes. It waits until the adapter exists and the progress view is gone, so every test sees
 * loaded messages. The tests check message order and alignment, and that a reply reaches both the
 * server's pmMessages table and the IM channel. They also check that IM sends the text the server
 * took rather than later typing, the long-press copy and reply menu, and that a failed send leaves
 * the text in the field.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static com.calsabex.food.activity.MessageTestSupport.row;
import static com.calsabex.food.activity.MessageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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


/** A conversation, oldest message first, and replying in it. */
@RunWith(RobolectricTestRunner.class)
public class PMDetailActivityTest {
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

    /** Opens the conversation with chef_li as the inbox does. */
    private static PMDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMDetailActivity.class)
                .putExtra("pmid", "1").putExtra("username", "chef_li");
        PMDetailActivity a = MessageTestSupport.start(PMDetailActivity.class, intent);
        // Waiting on both the adapter and the hidden progress view makes sure the list is filled
        // before rows are read.
        await(() -> a.adapter != null && a.progressView.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void showsTheConversationAndSendsAReply() {
        PMDetailActivity a = open();
        assertEquals(3, a.adapter.getCount());
        View mine = row(a, a.listView, 0);
        assertEquals("李师傅您好，请问周末的川菜班还有位置吗？", text(mine, R.id.tv_message));
        assertEquals("12-01 15:00", text(mine, R.id.tv_time));
        // Masking with RIGHT checks that the user's own message row includes right alignment. The
        // other row, masked with HORIZONTAL_GRAVITY_MASK, must be exactly LEFT.
        assertEquals(Gravity.RIGHT, ((LinearLayout) mine).getGravity() & Gravity.RIGHT);
        View theirs = row(a, a.listView, 1);
        assertEquals("还有两个位置，周六下午两点开始。", text(theirs, R.id.tv_message));
        assertEquals(Gravity.LEFT, ((LinearLayout) theirs).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        a.inputView.setText("好的，周六见！");
        a.findViewById(R.id.pm_detail_send_button).performClick();
        // The reply appears as a fourth row only once the send completes, and the input is cleared
        // at that point.
        await(() -> a.adapter.getCount() == 4);
        assertEquals("", a.inputView.getText().toString());
        List<JsonObject> sent = server.store().findAll("pmMessages", "message", "好的，周六见！");
        assertEquals(1, sent.size());
        // The stored reply belongs to conversation plid 1 and goes from 1001 to 1002, so the
        // server took foodie as sender and chef_li as recipient.
        assertEquals("1", sent.get(0).get("plid").getAsString());
        assertEquals("1001", sent.get(0).get("msgfromid").getAsString());
        assertEquals("1002", sent.get(0).get("msgtoid").getAsString());
        assertEquals("好的，周六见！", ((com.calsabex.food.bean.PMDetail) a.adapter.getItem(3)).getMessage());
        // imSent records what went out over the IM channel in the form recipient, colon, space,
        // text.
        assertTrue(MessageTestSupport.imSent().contains("chef_li: 好的，周六见！"));
    }

    @Test
    public void theMessageSentAlsoThroughTheIMIsTheOneTheServerTook() throws Exception {
        PMDetailActivity a = open();
        a.inputView.setText("好的，周六见！");
        a.findViewById(R.id.pm_detail_send_button).performClick();
        // Polls the store every 20 ms, for at most 30 seconds, until the server has stored the
        // first reply.
        long end = System.currentTimeMillis() + 30000;
        while (server.store().findAll("pmMessages", "message", "好的，周六见！").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // New text is typed while the first send is still finishing. The wait ends when that send
        // clears the field, and the IM channel must carry only the first text, never this one.
        a.inputView.setText("还有一件事");
        await(() -> a.inputView.length() == 0);
        assertTrue(MessageTestSupport.imSent().contains("chef_li: 好的，周六见！"));
        assertTrue(!MessageTestSupport.imSent().contains("chef_li: 还有一件事"));
    }

    @Test
    public void longPressCopiesOrRepliesWithTheText() {
        PMDetailActivity a = open();
        View theirs = row(a, a.listView, 1);
        theirs.findViewById(R.id.tv_message).performLongClick();
        // The long-press menu is a PopupWindow, found as the latest one the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("还有两个位置，周六下午两点开始。", clipboard.getText().toString());
        assertEquals("复制成功", CateringTestSupport.lastToast());

        theirs.findViewById(R.id.tv_message).performLongClick();
        // Reply starts an intent from which SendPMActivity is built, and its message field must
        // arrive filled with the long-pressed text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_reply).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        SendPMActivity send = MessageTestSupport.start(SendPMActivity.class, reply);
        assertEquals("还有两个位置，周六下午两点开始。", send.messageEdit.getText().toString());
    }

    @Test
    public void aFailedReplyStaysInTheField() {
        PMDetailActivity a = open();
        // Removing foodie's session on the server makes the send fail. The error toast appears,
        // the field keeps its text and nothing is stored.
        server.store().remove("accountSessions", "uid", "1001");
        a.inputView.setText("还在吗？");
        a.findViewById(R.id.pm_detail_send_button).performClick();
        await(() -> "服务器或网络异常".equals(CateringTestSupport.lastToast()));
        assertEquals("还在吗？", a.inputView.getText().toString());
        assertTrue(server.store().findAll("pmMessages", "message", "还在吗？").isEmpty());
    }
}

/*
 * Tests the inbox against a stub server. openInbox() opens it from the Mine tab and waits until
 * conversations have arrived and no pull refresh is running. The tests check the rows and unread
 * badges, and that opening an unread conversation marks it read both on the server and in the
 * list. They also check paging once there are more than twenty conversations, and that without a
 * session the entry opens login instead.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static com.calsabex.food.activity.MessageTestSupport.row;
import static com.calsabex.food.activity.MessageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox, paged, with pull-down refresh; opening an unread conversation resets it. */
@RunWith(RobolectricTestRunner.class)
public class PMListActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PMListActivity openInbox() {
        PMListActivity inbox = MessageTestSupport.start(PMListActivity.class, MessageTestSupport.openFromMine(R.id.mine_message_layout));
        // Both conditions matter: the list must hold data and the pull refresh must have ended, so
        // no test reads a half-updated list.
        await(() -> !inbox.pmList.isEmpty() && !inbox.pullToRefreshView.isPullRefreshing());
        return inbox;
    }

    @Test
    public void inboxListsTheConversationsAndOpeningOneReadsIt() {
        MessageTestSupport.logIn("foodie", "secret1");
        PMListActivity inbox = openInbox();
        assertEquals(2, inbox.pmList.size());
        View first = row(inbox, inbox.listView, 0);
        assertEquals("chef_li", text(first, R.id.tv_sender));
        assertEquals("记得带围裙，材料我们准备好了。", text(first, R.id.tv_content));
        // The date shows year, month, day, hour and minute.
        assertEquals("2026-12-10 23:20", text(first, R.id.tv_pm_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_unread).getVisibility());
        // The badge shows the unread count, 1 here; the second conversation has no unread messages
        // and its badge is hidden.
        assertEquals("1", text(first, R.id.tv_unread));
        View second = row(inbox, inbox.listView, 1);
        assertEquals("tea_mei", text(second, R.id.tv_sender));
        assertEquals(View.GONE, second.findViewById(R.id.tv_unread).getVisibility());

        inbox.listView.performItemClick(first, 0, 0);
        Intent detail = shadowOf(inbox).getNextStartedActivity();
        assertEquals(PMDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("pmid"));
        assertEquals("chef_li", detail.getStringExtra("username"));
        // Opening the conversation sets the server's isnew flag for message 3 to 0 and drops the
        // list's unread count to 0, which hides the badge.
        await(() -> "0".equals(server.store().find("pmMessages", "pmid", "3").get("isnew").getAsString()));
        await(() -> "0".equals(inbox.pmList.get(0).getPmunreadnum()));
        assertEquals(View.GONE, row(inbox, inbox.listView, 0).findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void moreThanTwentyConversationsComeInPages() {
        // Adds 21 conversations from user 1003 with pmid and plid 100 to 120. Each has a dateline
        // one second older than the last, so their order is fixed.
        for (int i = 0; i < 21; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("pmid", String.valueOf(100 + i));
            m.addProperty("plid", String.valueOf(100 + i));
            m.addProperty("msgfromid", "1003");
            m.addProperty("msgtoid", "1001");
            m.addProperty("message", "第" + i + "条");
            m.addProperty("dateline", String.valueOf(1700000000 - i));
            m.addProperty("isnew", "0");
            server.store().add("pmMessages", m);
        }
        MessageTestSupport.logIn("foodie", "secret1");
        PMListActivity inbox = openInbox();
        // The first page holds 20 even though more exist.
        assertEquals(20, inbox.pmList.size());
        CateringTestSupport.layout(inbox);
        // Selecting the last row of the first page, with a layout on each side, brings the list to
        // its end so it asks for the next page.
        inbox.listView.setSelection(19);
        CateringTestSupport.layout(inbox);
        await(() -> inbox.pmList.size() > 20);
        // The 21 added conversations plus the two already in the store give 23. The last one,
        // 第20条, is the oldest added, and after it no more data is reported.
        assertEquals(23, inbox.pmList.size());
        assertEquals("第20条", inbox.pmList.get(22).getMessage());
        assertFalse(inbox.pullToRefreshView.hasMoreData());
    }

    @Test
    public void withoutASessionTheEntryOpensLogin() {
        // No logIn happens in this test, so the Mine entry leads to LoginActivity.
        Intent next = MessageTestSupport.openFromMine(R.id.mine_message_layout);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

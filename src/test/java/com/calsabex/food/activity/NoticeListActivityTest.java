/*
 * Tests the notice list for the user foodie, who is logged in before each test against a stub
 * server. The main test opens the list from the Mine tab and checks each row's sender, action and
 * unread marker. It then checks that listing marked the notices as seen in the server's store and
 * that tapping a sender opens their profile. The second test opens the list for a topic id and
 * checks that only that topic's notices come back. unreadNotice is a shared query on the same
 * notice table for other tests.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static com.calsabex.food.activity.MessageTestSupport.row;
import static com.calsabex.food.activity.MessageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices, each sender opening their page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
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

    /** Whether uid has an unseen notice of ntype from the user from (the jobs that make notices check it). */
    static boolean unreadNotice(StubServer server, String uid, String from, String ntype) {
        // A notice counts as unread when nisview is the string 0. All three fields are read as
        // strings, so a stored notice missing any of them would make get return null and the call
        // throw.
        return server.store().findAll("noticeNotices", "uid", uid).stream().anyMatch(n -> from.equals(n.get("nfromuid").getAsString())
                && ntype.equals(n.get("ntype").getAsString()) && "0".equals(n.get("nisview").getAsString()));
    }

    @Test
    public void listsTheNoticesAndASenderOpensTheirPage() {
        NoticeListActivity a = MessageTestSupport.start(NoticeListActivity.class, MessageTestSupport.openFromMine(R.id.mine_notice_layout));
        await(() -> a.noticeList.size() > 0);
        assertEquals(4, a.noticeList.size());
        // The rows in display order, each with its expected sender and action; only the first two
        // should show the unread marker, as the loop checks.
        String[][] expect = {{"chef_li", "关注了我"}, {"tea_mei", "@了我"}, {"chef_li", "回复了我"}, {"tea_mei", "赞了我"}};
        for (int i = 0; i < expect.length; i++) {
            View row = row(a, a.listView, i);
            assertEquals(expect[i][0], text(row, R.id.fromname));
            assertEquals(expect[i][1], text(row, R.id.action));
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.unread).getVisibility());
        }
        // The integer is a raw resource id for a text view in the row; row 1 is the @ mention
        // whose text is compared.
        assertEquals("多伦多哪家早茶最好吃？@foodie 快来推荐", text(row(a, a.listView, 1), 2131493935));
        assertEquals("12-09 17:30", text(row(a, a.listView, 1), R.id.time));
        // listed notices count as seen
        assertEquals(0, server.store().findAll("noticeNotices", "nisview", "0").stream()
                .filter(n -> n.get("uid").getAsString().equals("1001")).count());

        row(a, a.listView, 0).findViewById(R.id.fromname).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The first row's sender, chef_li, opens UserInfoActivity with spaceid 1002.
        assertEquals("1002", user.getStringExtra("spaceid"));
    }

    @Test
    public void aTopicKeepsItsOwnNotices() {
        // The topicid extra switches the list to that topic's notices, of which there are two, in
        // the order asserted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("topicid", "t15");
        NoticeListActivity a = MessageTestSupport.start(NoticeListActivity.class, intent);
        await(() -> a.noticeList.size() > 0);
        assertEquals(2, a.noticeList.size());
        assertEquals("周末去哪儿吃火锅", a.noticeList.get(0).getNtitle());
        assertEquals("士嘉堡新开的拉面店", a.noticeList.get(1).getNtitle());
    }
}

/*
 * Exercises the help screens for category 23 and, through the same activities, category 31.
 * CommunityTestSupport builds the extras (list with a cid and a title, item with an itemid as
 * well), opens the screens, types into fields and provides login, toasts and row texts. The list
 * shows 20 posts per page, and searching replaces its rows. Publishing needs a session key the
 * server knows: a known key fills the contact fields from that account and stores the post under
 * it, an unknown key stores nothing and keeps the editor open, and no session at all sends the
 * user to login.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CommunityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help (cid 23) and lost-and-found (cid 31, same screens): the list, a post, posting. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivitiesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsThePostsOfItsCategoryAndSearches() {
        HelpListActivity list = open(HelpListActivity.class, list("23", "求助"));
        // The stub has two posts in category 23.
        await(() -> list.eventList.size() == 2);
        assertEquals("求推荐靠谱的家庭医生", list.eventList.get(0).getTitle());
        assertTrue(row(list.adapter, 0).contains("张女士"));
        assertTrue(row(list.adapter, 1).contains("newbie")); // no contacts: the poster

        // The search result replaces the rows, which leaves the single matching post.
        type(list, R.id.et_search, "打不着");
        list.findViewById(R.id.btn_search).performClick();
        await(() -> list.eventList.size() == 1);
        assertEquals("车子打不着火怎么办", list.eventList.get(0).getTitle());

        // Position 0 is the searched post, so its itemid 5202 is the one passed to the detail
        // screen.
        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5202", detail.getStringExtra("itemid"));

        // Category 31 uses the same list activity and shows only its own post.
        HelpListActivity lost = open(HelpListActivity.class, list("31", "失物招领"));
        await(() -> lost.eventList.size() == 1);
        assertEquals("捡到钱包一个", lost.eventList.get(0).getTitle());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twenty-two posts get updatetime values counting down from 1700000000, which fixes their
        // order; with the 2 stub posts that is 24, so page 1 holds 20 and page 2 holds 4, and "旧问题
        // 21" comes last.
        for (int i = 0; i < 22; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("itemid", String.valueOf(9000 + i));
            o.addProperty("cid", "23");
            o.addProperty("title", "旧问题 " + i);
            o.addProperty("poster", "someone");
            o.addProperty("updatetime", String.valueOf(1700000000 - i));
            server.store().add("items", o);
        }
        HelpListActivity list = open(HelpListActivity.class, list("23", "求助"));
        await(() -> list.eventList.size() == 20);
        CateringTestSupport.layout(list);
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        await(() -> list.eventList.size() == 24);
        assertEquals(2, list.page);
        assertEquals("旧问题 21", list.eventList.get(23).getTitle());
        // After the second page loads, the list still has exactly one footer view.
        assertEquals(1, list.listView.getFooterViewsCount());
    }

    @Test
    public void aPostShowsItsTextAndReplies() {
        HelpDetailActivity detail = open(HelpDetailActivity.class, item("5201", "23", "求助"));
        // The detail loads asynchronously, so the wait is for a non-empty title.
        await(() -> text(detail, R.id.detail_title).length() > 0);
        assertEquals("求推荐靠谱的家庭医生", text(detail, R.id.detail_title));
        assertTrue(texts(detail).contains("电话：416-555-3001"));
        assertTrue(texts(detail).contains("刚搬到士嘉堡，求推荐说中文的家庭医生。"));
        assertTrue(texts(detail).contains("可以试试 Finch 和 Midland 的诊所。"));
    }

    @Test
    public void postingAHelpRequestListsItFirst() {
        // The contact field fills with the name of the SESSION account, which shows that the
        // session was resolved before publishing.
        login(SESSION);
        HelpEditActivity edit = open(HelpEditActivity.class, list("23", "求助"));
        await(() -> text(edit, R.id.contactsEdit).equals("小明"));
        type(edit, R.id.titleEdit, "求介绍搬家公司");
        type(edit, R.id.contentEdit, "下周六从北约克搬到万锦");
        type(edit, R.id.telEdit, "647-555-0000");
        edit.findViewById(R.id.btnPublish).performClick();
        // A successful publish finishes the editor, so isFinishing marks the end of the request.
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", lastToast());
        JsonObject stored = server.store().find("items", "title", "求介绍搬家公司");
        assertEquals("23", stored.get("cid").getAsString());
        assertEquals("小明", stored.get("poster").getAsString());

        HelpListActivity list = open(HelpListActivity.class, list("23", "求助"));
        // The new post joins the two stub posts and is listed first.
        await(() -> list.eventList.size() == 3);
        assertEquals("求介绍搬家公司", list.eventList.get(0).getTitle());

        // the next form is filled with the contacts of this post
        HelpEditActivity next = open(HelpEditActivity.class, list("23", "求助"));
        // The contact fields of the next form come from the last post, so the phone typed above
        // reappears.
        await(() -> text(next, R.id.telEdit).equals("647-555-0000"));
    }

    @Test
    public void aLoginSessionPostsAsItsAccount() {
        // This session maps to uid 1001, whose account name foodie becomes the poster, with 1001
        // stored as posterid.
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", "login-session");
        session.addProperty("uid", "1001");
        server.store().add("accountSessions", session); // as the accounts area's login opens one
        login("login-session");
        HelpEditActivity edit = open(HelpEditActivity.class, list("31", "失物招领"));
        await(() -> text(edit, R.id.contactsEdit).equals("foodie"));
        type(edit, R.id.titleEdit, "丢了一把钥匙");
        edit.findViewById(R.id.btnPublish).performClick();
        AppHarness.waitFor(edit::isFinishing);
        JsonObject stored = server.store().find("items", "title", "丢了一把钥匙");
        assertEquals("foodie", stored.get("poster").getAsString());
        assertEquals("1001", stored.get("posterid").getAsString());
    }

    @Test
    public void anUnknownSessionPostsNothing() {
        // No server record has this session key, so publishing closes the loading dialog, leaves
        // the editor open and stores nothing.
        login("expired-session");
        HelpEditActivity edit = open(HelpEditActivity.class, list("23", "求助"));
        type(edit, R.id.titleEdit, "不会发出去");
        edit.findViewById(R.id.btnPublish).performClick();
        AppHarness.waitFor(() -> !edit.loadingDialog.isShowing());
        assertFalse(edit.isFinishing());
        assertTrue(server.store().findAll("items", "title", "不会发出去").isEmpty());
    }

    @Test
    public void publishingWithoutASessionOpensLogin() {
        HelpListActivity list = open(HelpListActivity.class, list("23", "求助"));
        // With no session, publishNeedsLogin checks that publishing from the list opens login.
        publishNeedsLogin(list);
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Twenty copies of post 5201 share a title that matches the search, so the search returns
        // a full page of 20 and reaching its end asks for page 2.
        AppHarness.addCopies(server, "5201", "测试条目", 20);
        HelpListActivity list = open(HelpListActivity.class, list("23", "求助"));
        await(() -> list.eventList.size() == 20);
        type(list, R.id.et_search, "测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.eventList.size() == 20 && list.eventList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // Row 19 is the last one, so showing it starts the next-page request that carries the
        // search key.
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // page 2 with pull loading finished means the empty second search page has come back; the
        // 20 rows and the filter both stay.
        CateringTestSupport.await(() -> list.page == 2 && !list.pullView.isPullLoading());
        assertEquals(20, list.eventList.size());
        assertTrue(list.eventList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

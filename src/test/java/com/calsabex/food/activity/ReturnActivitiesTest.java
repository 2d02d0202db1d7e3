/*
 * Tests the return-trip category (cid 20): list rows with route and dates, a trip's detail,
 * posting a trip, refusing a bad date, and paging through a search. The CommunityTestSupport
 * helpers do the setup: list and item build the extras, open starts the screen, and type, text,
 * texts and row fill or read views. login saves a session, which the edit form needs before it can
 * publish. Each test gets its own stub server, so a posted trip never carries into another test.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CommunityTestSupport.*;
import static org.junit.Assert.assertEquals;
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

/** Returns (回国机票, cid 20): the list, a trip, posting one through info.item.post. */
@RunWith(RobolectricTestRunner.class)
public class ReturnActivitiesTest {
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
    public void listShowsTheTripsWithRouteAndDates() {
        ReturnListActivity list = open(ReturnListActivity.class, list("20", "回国机票"));
        // The seeded category holds two trips. Row 0 shows the route joined without a separator
        // and the dates as month.day-month.day.
        await(() -> list.eventItems.size() == 2);
        assertEquals("一月中旬多伦多飞北京，可带物", list.eventItems.get(0).getTitle());
        assertTrue(row(list.adapter, 0).contains("多伦多北京"));
        assertTrue(row(list.adapter, 0).contains("01.15-01.16"));
        // a row recycled for a trip whose date is not year-month-day shows no dates
        android.view.View view = list.adapter.getView(0, null, null);
        list.eventItems.get(1).setStarttime("一月中旬");
        list.adapter.getView(1, view, null);
        assertEquals("", ((android.widget.TextView) view.findViewById(R.id.item_eventlist4_tv_date)).getText().toString());

        list.listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ReturnDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is item 5302, passed to the detail screen as "itemid".
        assertEquals("5302", detail.getStringExtra("itemid"));
    }

    @Test
    public void aTripShowsItsRouteAndContacts() {
        ReturnDetailActivity detail = open(ReturnDetailActivity.class, item("5301", "20", "回国机票"));
        // A non-empty title marks the detail reply as applied, so the route, date and contact
        // texts are read only after it.
        await(() -> text(detail, R.id.detail_title).length() > 0);
        assertTrue(texts(detail).contains("航线：多伦多 - 北京"));
        assertTrue(texts(detail).contains("日期：2027-01-15 至 2027-01-16"));
        assertTrue(texts(detail).contains("联系人：刘先生"));
    }

    @Test
    public void postingATripListsItFirst() {
        login(SESSION);
        ReturnEditActivity edit = open(ReturnEditActivity.class, list("20", "回国机票"));
        // The contact field is filled after the screen starts; waiting for its expected value
        // means the prefill is done before the form is typed into.
        await(() -> text(edit, R.id.contactsEdit).equals("小明"));
        type(edit, R.id.titleEdit, "三月回广州，可带小件");
        type(edit, R.id.tagsEdit, "多伦多,广州");
        type(edit, R.id.startEdit, "2027-03-01");
        type(edit, R.id.endEdit, "2027-03-20");
        type(edit, R.id.telEdit, "416-555-6666");
        edit.findViewById(R.id.btnPublish).performClick();
        // The form finishes only after a successful post, so waiting for that before reading the
        // toast ties the toast to this publish.
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", lastToast());
        JsonObject stored = server.store().find("items", "title", "三月回广州，可带小件");
        assertEquals("多伦多,广州", stored.get("tags").getAsString());
        // The category name is stored from the category extra the form was opened with, not from
        // anything typed.
        assertEquals("回国机票", stored.get("categoryname").getAsString());

        ReturnListActivity list = open(ReturnListActivity.class, list("20", "回国机票"));
        await(() -> list.eventItems.size() == 3);
        // The new trip leads the list of three, and its dates 2027-03-01 and 2027-03-20 show as
        // 03.01-03.20.
        assertTrue(row(list.adapter, 0).contains("03.01-03.20"));
    }

    @Test
    public void aDateThatIsNoDateIsRefused() {
        login(SESSION);
        ReturnEditActivity edit = open(ReturnEditActivity.class, list("20", "回国机票"));
        type(edit, R.id.titleEdit, "日期写错了");
        type(edit, R.id.startEdit, "下个月");
        edit.findViewById(R.id.btnPublish).performClick();
        // The loading dialog closing marks the end of the attempt. With a start date that is not a
        // date, no item with this title may be stored.
        AppHarness.waitFor(() -> !edit.loadingDialog.isShowing());
        assertTrue(server.store().findAll("items", "title", "日期写错了").isEmpty());
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        AppHarness.addCopies(server, "5301", "测试条目", 20);
        ReturnListActivity list = open(ReturnListActivity.class, list("20", "回国机票"));
        // Twenty copies plus the two seeded trips are more than one page, so the first load shows
        // exactly 20 rows.
        await(() -> list.eventItems.size() == 20);
        type(list, R.id.et_search, "测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.eventItems.size() == 20 && list.eventItems.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // After a layout pass, selecting the last row triggers the load of page 2, which is asked
        // with the search key.
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // Page 2 with loading ended means the request returned empty, and the 20 searched rows
        // must stay in place.
        CateringTestSupport.await(() -> list.page == 2 && !list.refreshView.isPullLoading());
        assertEquals(20, list.eventItems.size());
        assertTrue(list.eventItems.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

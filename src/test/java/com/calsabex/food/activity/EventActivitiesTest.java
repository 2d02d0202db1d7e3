/*
 * Runs the event screens against a stub server that is started and stopped around each test, using
 * the shared CommunityTestSupport helpers to open screens and to type and read text. List tests
 * wait for both the three seeded events and the area grid's adapter before clicking an area.
 * Posting tests log in first. The upload tests follow a picture from the picker through
 * uploadedImages, which maps each local path to its server name, into the stored item's piclist.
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

/** Events (cid 10): the list with its areas, an event, posting one with a picture. */
@RunWith(RobolectricTestRunner.class)
public class EventActivitiesTest {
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
    public void listShowsTheEventsAndAnAreaNarrowsIt() {
        EventListActivity list = open(EventListActivity.class, list("10", "活动"));
        await(() -> list.events.size() == 3 && list.areaGridView.getAdapter() != null);
        assertEquals("多伦多华人新春联欢会", list.events.get(0).getTitle());
        // Rows are checked by their rendered text: a date range, a free entry and a recurring
        // time.
        assertTrue(row(list.eventAdapter, 0).contains("01.28-01.29"));
        assertTrue(row(list.eventAdapter, 1).contains("免费"));
        assertTrue(row(list.eventAdapter, 2).contains("每周六上午"));

        // 全部地区, 附近, then the server's areas: Markham is the 6th
        assertEquals("Markham", list.areaList.get(5).getEnname());
        list.findViewById(R.id.btn_area).performClick();
        list.areaGridView.performItemClick(null, 5, 5);
        // Picking Markham refetches the list down to one event and puts the area's English name on
        // the button.
        await(() -> list.events.size() == 1);
        assertEquals("万锦中秋赏月晚会", list.events.get(0).getTitle());
        assertEquals("Markham", text(list, R.id.btn_area));

        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", detail.getStringExtra("itemid"));
    }

    @Test
    public void anAreaWithoutEventsEmptiesTheListAndASearchFindsByTitle() {
        EventListActivity list = open(EventListActivity.class, list("10", "活动"));
        await(() -> list.events.size() == 3 && list.areaGridView.getAdapter() != null);
        assertEquals("Mississauga", list.areaList.get(7).getEnname());
        list.areaGridView.performItemClick(null, 7, 7);
        // Choosing an area with no events clears the old rows rather than keeping them.
        await(() -> list.events.isEmpty());
        assertEquals("没有更多了", lastToast());

        // Position 0 returns to all areas, so the search below is not narrowed by Mississauga.
        list.areaGridView.performItemClick(null, 0, 0);
        type(list, R.id.et_search, "义卖");
        list.findViewById(R.id.btn_search).performClick();
        await(() -> list.events.size() == 1);
        assertEquals("北约克周末义卖", list.events.get(0).getTitle());
        type(list, R.id.et_search, "没有这个活动");
        list.findViewById(R.id.btn_search).performClick();
        // A key with no match also empties the list, but the toast differs from the empty-area
        // case.
        await(() -> list.events.isEmpty());
        assertEquals("没有找到搜索结果", lastToast());
    }

    @Test
    public void anEventShowsItsDetailsAndComments() {
        EventDetailActivity detail = open(EventDetailActivity.class, item("5001", "10", "活动"));
        await(() -> text(detail, R.id.detail_title).length() > 0);
        assertEquals("多伦多华人新春联欢会", text(detail, R.id.detail_title));
        assertTrue(texts(detail).contains("费用：20"));
        assertTrue(texts(detail).contains("地址：1 Bloor St E, Toronto"));
        // The event's pictures are counted as children of the picture container: two.
        assertEquals(2, childCount(detail, R.id.detail_pictures));
        assertTrue(texts(detail).contains("去年去过，很热闹！"));
    }

    @Test
    public void postingAnEventWithAPictureListsItFirst() throws Exception {
        login(SESSION);
        EventEditActivity edit = open(EventEditActivity.class, list("10", "活动"));
        // The contact field is filled from the logged-in user, so its name is awaited before a
        // picture is picked.
        await(() -> text(edit, R.id.contactsEdit).equals("小明"));
        pickPicture(edit);
        // One picture counts as done when the total and the index are both 1; in the null-reply
        // test the index stays 0.
        AppHarness.waitFor(() -> edit.uploadTotal == 1 && edit.uploadIndex == 1);
        // With a single picture the map holds one value, the name the server stored the file
        // under.
        String picName = edit.uploadedImages.values().iterator().next();
        assertTrue(server.store().file(picName) != null);

        type(edit, R.id.titleEdit, "社区篮球友谊赛");
        type(edit, R.id.addressEdit, "Pan Am Centre");
        type(edit, R.id.priceEdit, "0");
        type(edit, R.id.contentEdit, "欢迎报名");
        type(edit, R.id.telEdit, "416-555-8888");
        edit.findViewById(R.id.btnPublish).performClick();
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", lastToast());
        JsonObject stored = server.store().find("items", "title", "社区篮球友谊赛");
        assertEquals(picName, stored.get("piclist").getAsString());
        assertEquals("小明", stored.get("contacts").getAsString());

        EventListActivity list = open(EventListActivity.class, list("10", "活动"));
        // The new event is listed first, and its logo URL ends with the uploaded picture's name.
        await(() -> list.events.size() == 4);
        assertEquals("社区篮球友谊赛", list.events.get(0).getTitle());
        assertTrue(list.events.get(0).getLogo().endsWith(picName));
    }

    @Test
    public void publishingWithoutASessionOpensLogin() {
        EventListActivity list = open(EventListActivity.class, list("10", "活动"));
        // No login is made in this test, so publishing starts from no session.
        publishNeedsLogin(list);
    }

    @Test
    public void aPictureAnsweredWithNullStaysNextInLine() throws Exception {
        login(SESSION);
        // the first picture is answered with a bare null, the second with a bare string
        CateringEditActivityTest.repliesFirst(server, "info.img.upload", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        EventEditActivity edit = open(EventEditActivity.class, list("10", "活动"));
        // Three pictures are picked; only the third, 'second', meets an ordinary reply.
        java.util.List<String> paths = DatingActivitiesTest.pickPictures(edit, R.id.btnAddPic, "first", "busy", "second");
        AppHarness.waitFor(() -> !edit.uploadedImages.get(paths.get(2)).isEmpty());
        assertEquals("", edit.uploadedImages.get(paths.get(0)));
        assertEquals("", edit.uploadedImages.get(paths.get(1)));
        assertEquals(0, edit.uploadIndex);
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Twenty copies of event 5001 titled '测试条目' fill the first page before any search.
        AppHarness.addCopies(server, "5001", "测试条目", 20);
        EventListActivity list = open(EventListActivity.class, list("10", "活动"));
        await(() -> list.events.size() == 20);
        // Unlike in the discount list, the key is typed into the search field here, after the list
        // has loaded.
        type(list, R.id.et_search, "测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.events.size() == 20 && list.events.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // Laying out around the jump to row 19 lets the list reach its end and ask for page 2.
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        CateringTestSupport.await(() -> list.pageIndex == 2 && !list.refreshView.isPullLoading());
        assertEquals(20, list.events.size());
        assertTrue(list.events.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

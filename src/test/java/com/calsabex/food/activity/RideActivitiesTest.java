/*
 * Tests the ride category (cid 19): list filters by status, search key and type, a ride's detail,
 * posting a ride, and paging through a search. openList builds the list from a category extra and
 * waits for rows and the end of the pull refresh. The status popup, the search box and the type
 * popup each re-query the server, and their choices combine. That is why the first test's steps
 * must run in their written order: each count it expects depends on the filters set before it.
 * Posting needs a session saved in AppPrefs, and each test gets a fresh stub server.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.RideListItem;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RideActivitiesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RideListActivity openList() {
        Intent intent = new Intent().putExtra("category", TravelTestSupport.category("19", "拼车"));
        RideListActivity list = Robolectric.buildActivity(RideListActivity.class, intent).setup().get();
        // Waiting for rows and the end of the pull refresh means later filter, refresh or search
        // steps start from a finished load.
        await(() -> list.rides.size() > 0 && !list.pullListView.isPullRefreshing());
        return list;
    }

    @Test
    public void listFiltersByStatusAndTypeAndOpensARide() {
        RideListActivity list = openList();
        // The list opens filtered to ridestatus "1", and three such rides are seeded.
        assertEquals(3, list.rides.size());
        for (RideListItem ride : list.rides) assertEquals("1", ride.getRidestatus());
        // a row recycled for a ride without route or date shows neither of the previous ride's
        android.view.View view = list.adapter.getView(0, null, null);
        assertTrue(((TextView) view.findViewById(R.id.tv_tel)).getText().toString().endsWith("出发"));
        list.rides.get(1).setStart("");
        list.rides.get(1).setStarttime("明天");
        list.adapter.getView(1, view, null);
        assertEquals("", ((TextView) view.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.tv_tel)).getText().toString());

        // Status popup position 1 switches to status "0", labelled 人找车, which leaves two rides.
        list.statusButton.getListView().performItemClick(null, 1, 1);
        await(() -> list.rides.size() == 2);
        for (RideListItem ride : list.rides) assertEquals("0", ride.getRidestatus());
        assertEquals("人找车", list.statusButton.getText().toString());

        // a search key stays until the box is emptied and searched again
        list.searchEdit.setText("机场");
        // The key narrows the two status-0 rides to one. Searching again with an empty box drops
        // the key and brings both back, which shows the status filter outlives the search.
        list.findViewById(R.id.btn_search).performClick();
        await(() -> list.rides.size() == 1);
        assertEquals("求拼车 Scarborough 到 机场", list.rides.get(0).getTitle());
        list.searchEdit.setText("");
        list.findViewById(R.id.btn_search).performClick();
        await(() -> list.rides.size() == 2);

        // Type popup position 2, combined with status "0", leaves one ride, item 1902, which the
        // row tap must pass on.
        list.typeButton.getListView().performItemClick(null, 2, 2);
        await(() -> list.rides.size() == 1);
        assertEquals("求搭车 Toronto 到 Montreal", list.rides.get(0).getTitle());

        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RideDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1902", detail.getStringExtra("itemid"));
    }

    @Test
    public void itemShowsTheRideAndItsComments() {
        Intent intent = new Intent().putExtra("itemid", "1903").putExtra("category", TravelTestSupport.category("19", "拼车"));
        RideDetailActivity detail = Robolectric.buildActivity(RideDetailActivity.class, intent).setup().get();
        // infoJson is set once the detail reply has been applied, so the text views are read only
        // after it.
        await(() -> detail.infoJson != null);
        assertEquals("周末 Toronto 到 Niagara 有空位", detail.titleView.getText().toString());
        String info = detail.infoView.getText().toString();
        // The info text holds the status and type labels joined by a middle dot, then the route
        // and the date. The assertion message prints the whole text if any part is missing.
        assertTrue(info, info.contains("车找人 · 长途") && info.contains("Toronto - Niagara Falls") && info.contains("2027-01-16"));
        assertEquals(1, detail.commentLayout.getChildCount());
        assertTrue(((TextView) detail.commentLayout.getChildAt(0)).getText().toString().contains("周六几点出发？"));
    }

    @Test
    public void postGoesToTheRideCategoryAndIsListed() {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), TravelTestSupport.SESSION);
        RideListActivity list = openList();
        list.findViewById(R.id.btn_add).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RideEditActivity.class.getName(), open.getComponent().getClassName());

        RideEditActivity edit = Robolectric.buildActivity(RideEditActivity.class, open).setup().get();
        // The contact and phone fields are filled after the screen starts; waiting for contacts
        // means the prefill is done before the form is edited.
        await(() -> edit.contactsEdit.getText().length() > 0);
        assertEquals("416-555-0113", edit.telEdit.getText().toString());
        // Checking the status box and the first type box is what stores ridestatus and ridetypes
        // as "1".
        edit.rideStatusBox.setChecked(true);
        edit.rideTypeOneBox.setChecked(true);
        edit.titleEdit.setText("周五 Toronto 到 Ottawa 有两个空位");
        edit.startEdit.setText("Toronto");
        edit.priceEdit.setText("45");
        edit.tagsEdit.setText("长途,周末");
        edit.findViewById(R.id.btn_publish).performClick();
        await(edit::isFinishing);
        assertEquals("发布成功", CateringTestSupport.lastToast());

        JsonObject stored = TravelTestSupport.storedItem(server, "周五 Toronto 到 Ottawa 有两个空位");
        assertNotNull(stored);
        // cid comes from the category extra the list passed to the edit form.
        assertEquals("19", stored.get("cid").getAsString());
        assertEquals("1", stored.get("ridestatus").getAsString());
        assertEquals("1", stored.get("ridetypes").getAsString());
        // No content was typed, so the stored item has no content key at all, not an empty one.
        assertTrue(!stored.has("content"));

        // A pull refresh re-reads the list: the new ride comes first among four status-1 rows.
        list.pullListView.doPullRefreshing(true, 0);
        await(() -> list.rides.size() == 4);
        assertEquals("周五 Toronto 到 Ottawa 有两个空位", list.rides.get(0).getTitle());
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Twenty copies of item 1901 share one title, so the search fills exactly one page of 20
        // rows.
        AppHarness.addCopies(server, "1901", "测试条目", 20);
        RideListActivity list = openList();
        list.searchEdit.setText("测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.rides.size() == 20 && list.rides.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // After a layout pass, selecting the last row, 19, triggers the load of page 2, which is
        // asked with the search key.
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // Page 2 with loading ended means the empty next page has returned, and the 20 searched
        // rows must stay.
        CateringTestSupport.await(() -> list.page == 2 && !list.pullListView.isPullLoading());
        assertEquals(20, list.rides.size());
        assertTrue(list.rides.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

/*
 * Tests the rental category (cid 21) across its list, detail and edit screens against a fresh stub
 * server per test. openList builds the list with a category object as the "category" extra. It
 * waits until rows have arrived and the pull refresh has ended, and most tests start from that
 * settled state. The type popup and the area list each re-query the server and replace
 * rentalItems, and tapping a row starts the detail screen with the item id. The add button opens
 * the edit form only when a session has been saved in AppPrefs; otherwise it opens login.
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
import com.calsabex.food.bean.RentalListItem;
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
public class RentalActivitiesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RentalListActivity openList() {
        Intent intent = new Intent().putExtra("category", TravelTestSupport.category("21", "租房"));
        RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class, intent).setup().get();
        // Waiting for both the rows and the end of the pull refresh means later filter, refresh or
        // search steps start from a finished load, not one still in flight.
        await(() -> list.rentalItems.size() > 0 && !list.refreshView.isPullRefreshing());
        return list;
    }

    @Test
    public void listFiltersByTypeAndAreaAndOpensARental() {
        RentalListActivity list = openList();
        // The seeded category holds six rentals, and exactly one footer view is expected on the
        // list.
        assertEquals(6, list.rentalItems.size());
        assertEquals(1, list.listView.getFooterViewsCount());

        // Position 2 of the type popup is the "need" type: only the two seeded need rows remain,
        // and the button takes the label 求租.
        list.typeButton.getListView().performItemClick(null, 2, 2);
        await(() -> list.rentalItems.size() == 2);
        for (RentalListItem item : list.rentalItems) assertEquals("need", item.getTypes());
        assertEquals("求租", list.typeButton.getText().toString());

        // Position 0 clears the type filter and brings back all six rows, so the area filter is
        // then tried on its own.
        list.typeButton.getListView().performItemClick(null, 0, 0);
        await(() -> list.rentalItems.size() == 6);
        // Area row 5 is checked by name first, so the one-row result below is tied to Markham
        // rather than to list order alone.
        assertEquals("Markham", list.areaList.get(5).getEnname());
        list.areaListView.performItemClick(null, 5, 5);
        await(() -> list.rentalItems.size() == 1);
        assertEquals("求租 Markham 两房", list.rentalItems.get(0).getTitle());

        // Row 0 is now the single Markham rental, and its item id 2103 must be passed to the
        // detail screen as "itemid".
        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2103", detail.getStringExtra("itemid"));
    }

    @Test
    public void itemShowsTheRentalAndItsComments() {
        Intent intent = new Intent().putExtra("itemid", "2101").putExtra("category", TravelTestSupport.category("21", "租房"));
        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, intent).setup().get();
        // infoJson is set once the detail reply has been applied, so the views below are read only
        // after that.
        await(() -> detail.infoJson != null);
        assertEquals("Downtown 一室一厅公寓出租", detail.titleView.getText().toString());
        assertTrue(detail.infoView.getText().toString().contains("出租"));
        assertTrue(detail.infoView.getText().toString().contains("647-555-0101"));
        // Item 2101 has one seeded comment, shown as one TextView child of commentLayout.
        assertEquals(1, detail.commentLayout.getChildCount());
        assertTrue(((TextView) detail.commentLayout.getChildAt(0)).getText().toString().contains("请问还有吗？"));
    }

    @Test
    public void postWithTheContactPrefillIsStoredAndListed() {
        // With a saved session the add button opens the edit form instead of login; compare
        // addWithoutASessionOpensLogin.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), TravelTestSupport.SESSION);
        RentalListActivity list = openList();
        list.findViewById(R.id.btn_add).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalEditActivity.class.getName(), open.getComponent().getClassName());

        RentalEditActivity edit = Robolectric.buildActivity(RentalEditActivity.class, open).setup().get();
        // The contact and phone fields are filled after the screen starts. Waiting for contacts to
        // be non-empty means the prefill is done before the form is edited.
        await(() -> edit.contactsEdit.getText().length() > 0);
        assertEquals("王先生", edit.contactsEdit.getText().toString());
        assertEquals("416-555-0113", edit.telEdit.getText().toString());
        // Choosing the rb_need radio button is what makes the stored types field "need".
        edit.findViewById(R.id.rb_need).performClick();
        edit.titleEdit.setText("求租 Downtown 一房");
        edit.priceEdit.setText("1500");
        edit.addressEdit.setText("Spadina Ave");
        edit.contentEdit.setText("年底入住");
        edit.findViewById(R.id.btn_publish).performClick();
        await(edit::isFinishing);
        assertEquals("发布成功", CateringTestSupport.lastToast());

        // The stored item is found by its title. Its cid comes from the category extra and its
        // posterid from the session's account, which is 9013 in the stub data.
        JsonObject stored = TravelTestSupport.storedItem(server, "求租 Downtown 一房");
        assertNotNull(stored);
        assertEquals("21", stored.get("cid").getAsString());
        assertEquals("need", stored.get("types").getAsString());
        assertEquals("王先生", stored.get("contacts").getAsString());
        assertEquals("9013", stored.get("posterid").getAsString());

        // A pull refresh re-reads the list: the new post comes first, giving seven rows.
        list.refreshView.doPullRefreshing(true, 0);
        await(() -> list.rentalItems.size() == 7);
        assertEquals("求租 Downtown 一房", list.rentalItems.get(0).getTitle());
    }

    @Test
    public void addWithoutASessionOpensLogin() {
        RentalListActivity list = openList();
        list.findViewById(R.id.btn_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postWithoutATitleIsRefusedAndTheFormStays() {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), TravelTestSupport.SESSION);
        Intent intent = new Intent().putExtra("category", TravelTestSupport.category("21", "租房"));
        RentalEditActivity edit = Robolectric.buildActivity(RentalEditActivity.class, intent).setup().get();
        await(() -> edit.contactsEdit.getText().length() > 0);
        // Counting items before publishing lets the test prove that nothing was stored, without
        // knowing how many items were seeded.
        int before = server.store().list("items").size();
        edit.contentEdit.setText("没有标题");
        edit.findViewById(R.id.btn_publish).performClick();
        // The progress dialog exists once publish is pressed and closes when the attempt ends.
        // After a refused post without a title, the form must still be open.
        await(() -> edit.progressDialog != null && !edit.progressDialog.isShowing());
        assertTrue(!edit.isFinishing());
        assertEquals(before, server.store().list("items").size());
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Twenty copies of item 2101 share one title, so the search below fills exactly one page
        // of 20 rows.
        AppHarness.addCopies(server, "2101", "测试条目", 20);
        RentalListActivity list = openList();
        list.searchEdit.setText("测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.rentalItems.size() == 20 && list.rentalItems.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        // After a layout pass, selecting the last row, 19, reaches the end of the list and
        // triggers loading the next page.
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // page reaching 2 with loading finished means the next-page request has returned. Because
        // it was sent with the search key and found nothing, the 20 rows must stay.
        CateringTestSupport.await(() -> list.page == 2 && !list.refreshView.isPullLoading());
        assertEquals(20, list.rentalItems.size());
        assertTrue(list.rentalItems.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

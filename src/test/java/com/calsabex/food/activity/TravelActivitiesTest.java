/*
 * Tests the travel screens against the stub server: the list with its type and start-time filters,
 * search and paging, the detail screen with its comments, and the edit form that posts a new trip.
 * Lists are opened through openList with a category built by TravelTestSupport. Loading runs in
 * the background, so the tests wait with CateringTestSupport.await. The posting test sets the seed
 * session before opening the list and checks the stored item. It then filters by start date on the
 * list that stayed open behind the form.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TravelActivitiesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TravelListActivity openList() {
        // The list takes its category from the intent; the tests use cid 18.
        Intent intent = new Intent().putExtra("category", TravelTestSupport.category("18", "旅游"));
        TravelListActivity list = Robolectric.buildActivity(TravelListActivity.class, intent).setup().get();
        // The list counts as ready once rows have loaded, the type filter's adapter exists and the
        // pull refresh has ended, so later clicks do not race the first load.
        await(() -> list.eventList.size() > 0 && list.typeAdapter != null && !list.pullListView.isPullRefreshing());
        return list;
    }

    @Test
    public void listFiltersByTravelTypeAndOpensATrip() {
        TravelListActivity list = openList();
        // The seed gives five trips in this category. Entry 0 of the type menu means all types,
        // and entry 2 is a single type.
        assertEquals(5, list.eventList.size());
        assertEquals("全部类别", list.typeAdapter.getItem(0).getValue());
        assertEquals("自驾游", list.typeAdapter.getItem(2).getValue());
        // a row recycled for a trip without a start time shows no departure
        android.view.View view = list.adapter.getView(0, null, null);
        assertTrue(((TextView) view.findViewById(R.id.tv_departure)).getText().toString().endsWith("出发"));
        // This clears the second trip's start time and rebinds the first row's view to it. It
        // checks that a recycled view's departure text is reset instead of kept from the earlier
        // trip.
        list.eventList.get(1).setStarttime("");
        list.adapter.getView(1, view, null);
        assertEquals("", ((TextView) view.findViewById(R.id.tv_departure)).getText().toString());

        // Picking item 2 of the type menu reloads the list with only trips of that type, and the
        // button takes the type's name.
        list.typeButton.getListView().performItemClick(null, 2, 2);
        await(() -> list.eventList.size() == 2);
        for (EventListItem trip : list.eventList) assertTrue(trip.getTitle().contains("自驾"));
        assertEquals("自驾游", list.typeButton.getText().toString());

        // Opening row 1 passes that trip's itemid to the detail screen.
        list.listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.eventList.get(1).getItemid(), detail.getStringExtra("itemid"));
    }

    @Test
    public void itemShowsTheTripAndItsComments() {
        Intent intent = new Intent().putExtra("itemid", "1801").putExtra("category", TravelTestSupport.category("18", "旅游"));
        TravelDetailActivity detail = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup().get();
        // infoJson is set when the item's data arrives, so it marks the point where the views are
        // filled.
        await(() -> detail.infoJson != null);
        assertEquals("春节 古巴七日跟团游 找旅伴", detail.titleView.getText().toString());
        String info = detail.infoView.getText().toString();
        // The info view carries the route and the date range joined by 至.
        assertTrue(info, info.contains("Toronto - Havana") && info.contains("2027-02-05 至 2027-02-12"));
        assertTrue(((TextView) detail.commentLayout.getChildAt(0)).getText().toString().contains("我也想去"));
    }

    /** Picks a date in the form's picker: the dialog opens on today; days later moves it on. */
    private static void pickDate(TextView view, int daysLater) {
        // Clicking the text opens a DatePickerDialog. updateDate takes a zero-based month, hence
        // getMonthValue() minus 1: March, month 3, is passed as 2.
        view.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(daysLater);
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set work before the text is read. The text must match
        // LocalDate.toString, the yyyy-MM-dd form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(day.toString(), view.getText().toString());
    }

    @Test
    public void postWithTypeAndDatesIsStoredAndListed() {
        // The seed's session is put in the prefs first. The form's contact fields are then filled
        // for that session's user, as the asserts below show.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), TravelTestSupport.SESSION);
        TravelListActivity list = openList();
        list.findViewById(R.id.btn_add).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelEditActivity.class.getName(), open.getComponent().getClassName());

        TravelEditActivity edit = Robolectric.buildActivity(TravelEditActivity.class, open).setup().get();
        await(() -> edit.typeAdapter != null);
        assertEquals("王先生", edit.contactsEdit.getText().toString());
        assertEquals("416-555-0113", edit.telEdit.getText().toString());
        assertEquals(4, edit.typeAdapter.getCount());
        // The spinner's selection reaches the form through its listener, so the test waits until
        // selectedType follows. Selection 2 is later stored as traveltype "2".
        edit.typeSpinner.setSelection(2);
        await(() -> edit.selectedType == 2);
        // The start is today and the end three days later, and both are checked in the stored
        // item.
        pickDate(edit.startTimeText, 0);
        pickDate(edit.endTimeText, 3);
        edit.titleEdit.setText("本周 Muskoka 自由行");
        edit.tagsEdit.setText("湖景");
        edit.findViewById(R.id.btn_publish).performClick();
        // A successful publish closes the form.
        await(edit::isFinishing);
        assertEquals("发布成功", CateringTestSupport.lastToast());

        JsonObject stored = TravelTestSupport.storedItem(server, "本周 Muskoka 自由行");
        assertNotNull(stored);
        assertEquals("18", stored.get("cid").getAsString());
        assertEquals("2", stored.get("traveltype").getAsString());
        assertEquals(LocalDate.now().toString(), stored.get("starttime").getAsString());
        assertEquals(LocalDate.now().plusDays(3).toString(), stored.get("endtime").getAsString());
        assertEquals("王先生", stored.get("contacts").getAsString());

        // Leaving today: only the new trip (the seed trips start in 2027).
        list.startTimeButton.getListView().performItemClick(null, 1, 1);
        await(() -> list.eventList.size() == 1);
        assertEquals("本周 Muskoka 自由行", list.eventList.get(0).getTitle());
    }

    @Test
    public void aSearchOfTwentyAsksItsNextPageWithTheKeyAndKeepsItsRows() {
        // Twenty copies of trip 1801 share the title prefix, so the search's first page is full
        // and the list asks for a next page.
        AppHarness.addCopies(server, "1801", "测试条目", 20);
        TravelListActivity list = openList();
        list.searchEdit.setText("测试条目");
        list.findViewById(R.id.btn_search).performClick();
        CateringTestSupport.await(() -> list.eventList.size() == 20 && list.eventList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
        // the search's next page is empty: it is asked with the key, and the 20 rows stay
        CateringTestSupport.layout(list);
        list.listView.setSelection(19);
        CateringTestSupport.layout(list);
        // Once page is 2 and loading has ended, the empty second page must leave all 20 rows in
        // place and still matching the key. This shows the next page was asked with the keyword.
        CateringTestSupport.await(() -> list.page == 2 && !list.pullListView.isPullLoading());
        assertEquals(20, list.eventList.size());
        assertTrue(list.eventList.stream().allMatch(e -> e.getTitle().startsWith("测试条目")));
    }
}

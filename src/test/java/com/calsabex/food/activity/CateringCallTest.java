/*
 * Robolectric tests for calling a restaurant from its detail screen. Tapping the phone number
 * shows a confirm dialog, and its positive button starts an ACTION_CALL intent for the
 * restaurant's number. Every call is stored in the local call history, TelHistoryDao. With a
 * session in AppPrefs, a call record is also sent to the stub server, carrying the caller's uid
 * and name and the restaurant's poster id. Without a session, nothing reaches the server.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.cache.TelHistoryDao;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CateringCallTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the phone number, confirms the latest AlertDialog, then idles the main looper so work
     * posted by the confirm has run before the started intent is read.
     */
    private static Intent call(CateringDetailActivity activity) {
        activity.telText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callingKeepsTheHistoryAndRecordsTheCall() {
        // Session, uid and name are written straight into AppPrefs; the server record is expected
        // to carry uid "4" and username "tom" from these.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-tom-19c2");
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "4");
        AppPrefs.setName(RuntimeEnvironment.getApplication(), "tom");
        CateringDetailActivity activity = CateringDetailActivityTest.open("1002");
        Intent dial = call(activity);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:416-555-1001", dial.getData().toString());

        List<CategoryFavor> history = TelHistoryDao.getInstance(activity).queryAll();
        assertEquals(1, history.size());
        assertEquals(1002, history.get(0).getItemid());
        assertEquals("老四川", history.get(0).getTitle());
        // The history row stores the item's own cid, 42, not the "8" of the food category the
        // detail was opened with.
        assertEquals(42, history.get(0).getCid());

        // The call record reaches the server asynchronously, so the test polls the store until it
        // has one.
        await(() -> !server.store().list(InfoMethods.CALL_RECORDS).isEmpty());
        com.google.gson.JsonObject record = server.store().list(InfoMethods.CALL_RECORDS).get(0);
        assertEquals("1002", Store.str(record, "itemid"));
        assertEquals("416-555-1001", Store.str(record, "tel"));
        assertEquals("4", Store.str(record, "uid"));
        assertEquals("tom", Store.str(record, "username"));
        // posterid "3" is the restaurant's poster, not the caller.
        assertEquals("3", Store.str(record, "posterid"));
    }

    @Test
    public void anonymousCallIsKeptLocallyOnly() throws Exception {
        CateringDetailActivity activity = CateringDetailActivityTest.open("1002");
        Intent dial = call(activity);
        assertEquals("tel:416-555-1001", dial.getData().toString());
        assertEquals(1, TelHistoryDao.getInstance(activity).queryAll().size());
        // Waits in real time and advances the harness by 300 before checking, so an empty store
        // means no record was sent rather than not sent yet.
        Thread.sleep(300);
        AppHarness.advance(300);
        assertTrue(server.store().list(InfoMethods.CALL_RECORDS).isEmpty());
    }
}

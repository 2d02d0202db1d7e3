/*
 * Drives the yellow-pages detail and search screens under Robolectric, against a server that
 * AppHarness starts before each test and stops after it. Each test opens a screen with an intent
 * and waits through AppHarness.waitFor until the asynchronous loads fill its views. It then checks
 * view text, records in the server's store, toasts or the finished screen's result intent. The
 * static toast helper is also used by YPListActivityTest.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YPDetailActivityTest {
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
     * Returns the text of the latest toast's toast_message view, or null when no toast has been
     * shown yet. It assumes every toast uses a custom view that holds that TextView id.
     */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /**
     * Builds the detail screen through create, start and resume, with the item id in the "itemid"
     * extra. Its views fill asynchronously, so callers wait before reading them.
     */
    private YPDetailActivity open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YPDetailActivity.class).putExtra("itemid", itemId);
        return Robolectric.buildActivity(YPDetailActivity.class, intent).setup().get();
    }

    @Test
    public void businessShowsItsDetailAndReportsAnError() {
        YPDetailActivity detail = open("2001");
        TextView title = detail.findViewById(R.id.yp_detail_title);
        // The title starts empty, so any title text marks the item as loaded.
        AppHarness.waitFor(() -> title.getText().length() > 0);
        assertEquals("金豪超市", title.getText().toString());
        assertEquals("电话：905-555-0101", ((TextView) detail.findViewById(R.id.yp_detail_tel)).getText().toString());
        assertEquals(2, ((ListView) detail.findViewById(R.id.yp_detail_comments)).getAdapter().getCount());

        // Reporting opens a list dialog, and choosing its first entry sends that report type to
        // the server. The store lookup by item id then shows which type was recorded.
        detail.findViewById(R.id.yp_detail_report).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        AppHarness.waitFor(() -> "报错成功，感谢您的反馈".equals(toast()));
        assertEquals("电话错误", server.store().find(InfoMethods.REPORTS, "itemid", "2001").get("type").getAsString());

        // 大统华超市 opens its own detail
        TextView other = open(server.store().find("items", "title", "大统华超市").get("itemid").getAsString()).findViewById(R.id.yp_detail_title);
        // A second screen for another item fills its own title, so the loaded detail follows the
        // extra rather than any earlier screen.
        AppHarness.waitFor(() -> other.getText().length() > 0);
        assertEquals("大统华超市", other.getText().toString());
    }

    @Test
    public void unknownBusinessShowsTheServerError() {
        // An id the server does not know produces only the error toast, and the title stays empty.
        YPDetailActivity detail = open("999999");
        AppHarness.waitFor(() -> toast() != null);
        assertEquals("服务器或网络异常", toast());
        assertEquals(0, ((TextView) detail.findViewById(R.id.yp_detail_title)).getText().length());
    }

    @Test
    public void searchReturnsTheKeyAndKeepsItInTheHistory() {
        YPSearchActivity search = Robolectric.buildActivity(YPSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.yp_search_edit)).setText("超市");
        // Submitting the typed key finishes the search screen with RESULT_OK and the key in the
        // "skey" extra.
        search.findViewById(R.id.yp_search_go).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("超市", shadowOf(search).getResultIntent().getStringExtra("skey"));
        assertEquals(true, search.isFinishing());

        // A fresh instance lists the earlier key first in its history, so the history outlives the
        // screen. Tapping that row returns the same result as typing the key.
        YPSearchActivity again = Robolectric.buildActivity(YPSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.yp_search_history);
        assertEquals("超市", history.getAdapter().getItem(0));
        shadowOf(history).performItemClick(0);
        assertEquals("超市", shadowOf(again).getResultIntent().getStringExtra("skey"));
    }
}

/*
 * Checks the restaurant detail screen's report and error buttons. Each opens a choice dialog, and
 * the picked item is sent to the stub server and stored as a report row with a kind, a type and a
 * reason. Quick choices are stored straight away. The error choice at index 3 instead opens a
 * separate form, and that form's reason must not be empty.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsabex.food.AppHarness;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CateringReportTest {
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
     * Taps the button and picks the item at index which in the latest alert dialog. It then idles
     * the main looper so that any work the item click posted has run before the caller checks
     * anything.
     */
    private static void choose(CateringDetailActivity activity, int button, int which) {
        activity.findViewById(button).performClick();
        ShadowAlertDialog dialog = shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog());
        dialog.clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportAndQuickErrorReportAreStored() {
        CateringDetailActivity activity = CateringDetailActivityTest.open("1005");
        // Report item 1 is stored under kind "report" with the type text asserted below.
        choose(activity, com.calsabex.food.R.id.detail_btn_report, 1);
        await(() -> CateringTestSupport.toastShown("举报成功，感谢您的反馈"));
        JsonObject report = server.store().find(InfoMethods.REPORTS, "kind", "report");
        assertEquals("1005", Store.str(report, "itemid"));
        assertEquals("广告骚扰", Store.str(report, "type"));

        // Error item 0 is sent without a form, so its reason is stored empty.
        choose(activity, com.calsabex.food.R.id.detail_btn_error, 0);
        await(() -> CateringTestSupport.toastShown("报错成功，感谢您的反馈"));
        JsonObject error = server.store().find(InfoMethods.REPORTS, "kind", "error");
        assertEquals("电话错误", Store.str(error, "type"));
        assertEquals("", Store.str(error, "reason"));
    }

    @Test
    public void errorWithAReasonThroughItsForm() {
        CateringDetailActivity detail = CateringDetailActivityTest.open("1005");
        // Error item 3 sends nothing yet. It starts the error form, whose intent is replayed into
        // a real activity.
        choose(detail, com.calsabex.food.R.id.detail_btn_error, 3);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CategoryErrorActivity.class.getName(), intent.getComponent().getClassName());

        CategoryErrorActivity form = Robolectric.buildActivity(CategoryErrorActivity.class, intent).setup().get();
        // an empty reason is refused by the server: the app's own failure message, the form stays
        form.findViewById(com.calsabex.food.R.id.error_submit).performClick();
        await(() -> CateringTestSupport.toastShown("操作失败"));
        assertTrue(!form.isFinishing());

        form.reasonEdit.setText("已经搬到 Markham 了");
        form.findViewById(com.calsabex.food.R.id.error_submit).performClick();
        // With a reason typed, the form finishes. The stored row keeps the item id, the type of
        // item 3 and the reason exactly as typed.
        await(form::isFinishing);
        JsonObject error = server.store().find(InfoMethods.REPORTS, "kind", "error");
        assertEquals("1005", Store.str(error, "itemid"));
        assertEquals("其他", Store.str(error, "type"));
        assertEquals("已经搬到 Markham 了", Store.str(error, "reason"));
        assertTrue(CateringTestSupport.toastShown("报错成功，感谢您的反馈"));
    }
}

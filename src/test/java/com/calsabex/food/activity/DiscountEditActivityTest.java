/*
 * Drives the discount posting form against a stub server with a signed-in user. Each test first
 * stores user 7 with session key sess7 on the server and puts the same key in AppPrefs. The form's
 * contact name and the posted item's poster then both read that user's name. open() launches the
 * form for category 11 under parent 1 and returns only once the discount types have loaded,
 * because the type spinner has nothing to select before that.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiscountEditActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        JsonObject user = new JsonObject();
        user.addProperty("uid", "7");
        user.addProperty("username", "tester");
        user.addProperty("sessionkey", "sess7");
        // The server record and the saved session carry the same key, sess7; the assertions below
        // expect this user's name, 'tester', as both contact and poster.
        server.store().add("users", user);
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "sess7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DiscountEditActivity open() {
        ParentCategory discounts = new ParentCategory();
        discounts.setCid("11");
        discounts.setParentId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountEditActivity.class).putExtra("category", discounts);
        DiscountEditActivity edit = Robolectric.buildActivity(DiscountEditActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> edit.typeAdapter != null);
        return edit;
    }

    @Test
    public void discountWithAPictureIsPostedAndListed() throws Exception {
        DiscountEditActivity edit = open();
        assertEquals("tester", edit.contactsEdit.getText().toString());
        assertEquals(4, edit.typeSpinner.getAdapter().getCount());
        // Spinner position 1 is what later appears as discounttype '2' on the stored item.
        edit.typeSpinner.setSelection(1);
        // Running the main looper lets the selection listener fire before the rest of the form is
        // filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.discount_edit_title)).setText("周末烧烤买一送一");
        ((EditText) edit.findViewById(R.id.discount_edit_tel)).setText("416-555-0999");
        ((EditText) edit.findViewById(R.id.discount_edit_content)).setText("仅限周末");
        edit.findViewById(R.id.discount_edit_start).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so year 2026, month 11 and day 20 is shown as
        // 2026-12-20.
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2026-12-20", ((TextView) edit.findViewById(R.id.discount_edit_start)).getText().toString());

        String picture = DatingActivitiesTest.pickPictures(edit, R.id.discount_edit_add_image, "bbq").get(0);
        // uploadedImages maps each picked local path to the name the server gave it; the value
        // stays empty until that upload is answered.
        AppHarness.waitFor(() -> !edit.uploadedImages.get(picture).isEmpty());
        String uploaded = edit.uploadedImages.get(picture);
        assertTrue(server.store().file(uploaded) != null);

        edit.findViewById(R.id.discount_edit_publish).performClick();
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", YPDetailActivityTest.toast());
        JsonObject item = server.store().find("items", "title", "周末烧烤买一送一");
        assertEquals("11", item.get("cid").getAsString());
        assertEquals("2", item.get("discounttype").getAsString());
        assertEquals("2026-12-20", item.get("starttime").getAsString());
        // Only the start date was picked, and the stored end time equals it.
        assertEquals("2026-12-20", item.get("endtime").getAsString());
        assertEquals(uploaded, item.get("piclist").getAsString());
        assertEquals("tester", item.get("poster").getAsString());
    }

    @Test
    public void postWithoutTitleIsRefusedAndTheFormStaysAndARetrySendsThePictureOnce() throws Exception {
        DiscountEditActivity edit = open();
        String picture = DatingActivitiesTest.pickPictures(edit, R.id.discount_edit_add_image, "menu").get(0);
        AppHarness.waitFor(() -> !edit.uploadedImages.get(picture).isEmpty());

        int before = server.store().list("items").size();
        edit.findViewById(R.id.discount_edit_publish).performClick();
        // The loading dialog having been created and then hidden marks that the refused attempt is
        // over; the form must still be open and no item added.
        AppHarness.waitFor(() -> edit.loadingDialog != null && !edit.loadingDialog.isShowing());
        assertFalse(edit.isFinishing());
        assertEquals(before, server.store().list("items").size());

        ((EditText) edit.findViewById(R.id.discount_edit_title)).setText("午市套餐八折");
        edit.findViewById(R.id.discount_edit_publish).performClick();
        AppHarness.waitFor(edit::isFinishing);
        // The retry stores the name from the first upload, so the picture is not sent a second
        // time.
        assertEquals(edit.uploadedImages.get(picture),
                server.store().find("items", "title", "午市套餐八折").get("piclist").getAsString());
    }

    @Test
    public void aPictureAnsweredWithNullStaysNextInLine() throws Exception {
        // the first picture is answered with a bare null, the second with a bare string
        CateringEditActivityTest.repliesFirst(server, "info.img.upload", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        DiscountEditActivity edit = open();
        // Three pictures are picked; only the third, 'second', meets an ordinary reply.
        ArrayList<String> paths = DatingActivitiesTest.pickPictures(edit, R.id.discount_edit_add_image, "first", "busy", "second");
        AppHarness.waitFor(() -> !edit.uploadedImages.get(paths.get(2)).isEmpty());
        // Both refused pictures keep an empty name, and uploadIndex stays at 0 even though a later
        // picture uploaded.
        assertEquals("", edit.uploadedImages.get(paths.get(0)));
        assertEquals("", edit.uploadedImages.get(paths.get(1)));
        assertEquals(0, edit.uploadIndex);
    }
}

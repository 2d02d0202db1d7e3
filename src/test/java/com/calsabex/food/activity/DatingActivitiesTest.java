/*
 * Exercises the dating screens: the list with its gender and type filters, a profile's detail
 * texts, and the edit form with its wheel pickers and picture upload. The posting test uploads a
 * picture, fills the form and publishes. It then checks the stored item and that a new list shows
 * it first. The last test makes the server answer the first two uploads badly. It checks that
 * those pictures are kept with empty names and are sent again when another picture is picked.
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
import com.calsabex.food.widget.wheel.view.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dating (征婚交友, cid 22): the list by gender and type, a profile, posting one with a picture. */
@RunWith(RobolectricTestRunner.class)
public class DatingActivitiesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the field, turns its picker's wheel to the item and confirms. */
    private static void pick(android.app.Activity edit, int field, int wheel, int item, int confirm) {
        // The picker dialog is found as the latest dialog the field's tap showed. Setting the
        // wheel's current item and tapping confirm must close it.
        edit.findViewById(field).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
        dialog.findViewById(confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listFiltersByGenderAndType() {
        DatingListActivity list = open(DatingListActivity.class, list("22", "交友"));
        // Unfiltered, the list has three profiles, and the first row's view includes the height
        // text.
        await(() -> list.items.size() == 3);
        assertTrue(row(list.adapter, 0).contains("178cm"));

        list.findViewById(R.id.gender_girl).performClick();
        // The filters narrow in steps: girls leave two, and marriage on top of that leaves one.
        await(() -> list.items.size() == 2);
        list.findViewById(R.id.dating_type_marriage).performClick();
        await(() -> list.items.size() == 1);
        assertEquals("医生女士征婚", list.items.get(0).getTitle());

        // The item click at position 0 opens the detail with the item id of the one remaining
        // profile.
        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DatingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5103", detail.getStringExtra("itemid"));
    }

    @Test
    public void aProfileShowsAgeHeightAndAim() {
        DatingDetailActivity detail = open(DatingDetailActivity.class, item("5101", "22", "交友"));
        await(() -> text(detail, R.id.detail_title).length() > 0);
        assertTrue(texts(detail).contains("性别：男"));
        assertTrue(texts(detail).contains("身高：178cm"));
        assertTrue(texts(detail).contains("目的：征婚"));
        // One picture child is expected for this profile.
        assertEquals(1, childCount(detail, R.id.detail_pictures));
    }

    @Test
    public void wheelsConfirmedUnmovedGiveTheirFirstValues() {
        login(SESSION);
        DatingEditActivity edit = open(DatingEditActivity.class, list("22", "交友"));
        pick(edit, R.id.ageEdit, R.id.age, 0, R.id.confirm);
        pick(edit, R.id.heightEdit, R.id.dialog_height_picker_wheel, 0, R.id.dialog_height_picker_confirm_text);
        // Weight reuses the height picker's dialog layout, so its wheel and confirm ids are the
        // same as for height.
        pick(edit, R.id.weightEdit, R.id.dialog_height_picker_wheel, 0, R.id.dialog_height_picker_confirm_text);
        // Confirmed at index 0, each wheel gives its base value: age 14, height 140 and weight 30.
        // The posting test's offsets build on these.
        assertEquals("14", text(edit, R.id.ageEdit));
        assertEquals("140", text(edit, R.id.heightEdit));
        assertEquals("30", text(edit, R.id.weightEdit));
    }

    @Test
    public void postingAProfileWithAPictureListsIt() throws Exception {
        login(SESSION);
        DatingEditActivity edit = open(DatingEditActivity.class, list("22", "交友"));
        pickPicture(edit);
        // Publishing waits until the picked picture is counted and uploaded, so the stored piclist
        // can name it.
        AppHarness.waitFor(() -> edit.imageCount == 1 && edit.uploadIndex == 1);
        // The only value in uploadedImages is the server name of that picture, compared later with
        // the stored piclist.
        String picName = edit.uploadedImages.values().iterator().next();

        edit.findViewById(R.id.girlButton).performClick();
        // The second dating-type button is what leads to datingtype "1" in the stored row.
        edit.findViewById(R.id.secondDatingTypeButton).performClick();
        type(edit, R.id.titleEdit, "喜欢音乐的女生");
        type(edit, R.id.declarationEdit, "一起去听音乐会");
        pick(edit, R.id.ageEdit, R.id.age, 15, R.id.confirm);                     // 14岁 + 15
        pick(edit, R.id.heightEdit, R.id.dialog_height_picker_wheel, 20, R.id.dialog_height_picker_confirm_text); // 140cm + 20
        pick(edit, R.id.weightEdit, R.id.dialog_height_picker_wheel, 18, R.id.dialog_height_picker_confirm_text); // 30kg + 18
        assertEquals("29", text(edit, R.id.ageEdit));
        assertEquals("160", text(edit, R.id.heightEdit));
        assertEquals("48", text(edit, R.id.weightEdit));
        type(edit, R.id.contactsEdit, "Lily");
        edit.findViewById(R.id.btnPublish).performClick();
        // The screen finishing marks a successful publish, and the latest toast then carries the
        // success text.
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", lastToast());
        JsonObject stored = server.store().find("items", "title", "喜欢音乐的女生");
        assertEquals("girl", stored.get("types").getAsString());
        assertEquals("1", stored.get("datingtype").getAsString());
        assertEquals(picName, stored.get("piclist").getAsString());
        assertEquals("160", stored.get("height").getAsString());

        // A new list filtered to friend dating shows two items, with the new profile first and its
        // age of 29.
        DatingListActivity list = open(DatingListActivity.class, list("22", "交友"));
        list.findViewById(R.id.dating_type_friend).performClick();
        await(() -> list.items.size() == 2);
        assertEquals("喜欢音乐的女生", list.items.get(0).getTitle());
        assertEquals("29", list.items.get(0).getAge());
    }

    /** Answers the album picker with new picture files of these names; returns their paths. */
    static java.util.ArrayList<String> pickPictures(android.app.Activity edit, int addButton, String... names) throws Exception {
        // Each name becomes a temp file prefix. All files are written before the add button is
        // tapped, and their paths are returned in pick order.
        java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
        for (String name : names) {
            java.io.File pic = java.io.File.createTempFile(name, ".png");
            java.nio.file.Files.write(pic.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2});
            paths.add(pic.getPath());
        }
        edit.findViewById(addButton).performClick();
        // Unlike pickPicture, this does not check which screen the add button started; it only
        // answers it.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        return paths;
    }

    @Test
    public void aPictureAnsweredWithNullIsSentAgainWithTheNextPick() throws Exception {
        login(SESSION);
        // the first picture is answered with a bare null, the second with a bare string
        CateringEditActivityTest.repliesFirst(server, "info.img.upload", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        DatingEditActivity edit = open(DatingEditActivity.class, list("22", "交友"));
        java.util.List<String> paths = pickPictures(edit, R.id.btnAddPic, "first", "busy", "second");
        // The wait is on the third picture. The two earlier ones, given the null and the string
        // replies, are then expected to hold empty names.
        AppHarness.waitFor(() -> !edit.uploadedImages.get(paths.get(2)).isEmpty());
        assertEquals("", edit.uploadedImages.get(paths.get(0)));
        assertEquals("", edit.uploadedImages.get(paths.get(1)));

        // Picking one more picture resends the pictures still without a name. Once its upload is
        // done, the first picture has a name as well.
        String next = pickPictures(edit, R.id.btnAddPic, "third").get(0);
        AppHarness.waitFor(() -> !edit.uploadedImages.get(next).isEmpty());
        assertFalse(edit.uploadedImages.get(paths.get(0)).isEmpty());
    }
}

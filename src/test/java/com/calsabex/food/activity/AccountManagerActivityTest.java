/*
 * Robolectric tests for the profile screen, each against a fresh stub server with saved accounts
 * cleared. openProfile logs foodie in, clicks the profile entry on the mine tab and builds the
 * profile screen from the intent that tab started, then waits for the nickname to arrive from the
 * server. The tests edit fields through the sex list dialog and the date wheel dialog and save
 * them, then check the server's stored user. They also pick an album photo and compare the
 * uploaded bytes, run the avatar upload task directly over two files with a scripted reply, and
 * check that a guest is sent to login.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.PhotoHelper;
import com.calsabex.food.widget.DateSelectDialog;
import com.calsabex.food.widget.wheel.view.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs foodie in and opens the profile from the mine tab. */
    private AccountManagerActivity openProfile() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, "foodie", "secret1");
        AppHarness.waitFor(login::isFinishing);
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(R.id.mine_profile_layout).performClick();
        // The profile screen is built from the intent the mine tab actually started, so it gets
        // the same extras the app passes.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), intent.getComponent().getClassName());
        AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
        // Loading is asynchronous; a non-empty nickname marks that the server's profile reply has
        // been shown.
        AppHarness.waitFor(() -> a.nicknameEdit.getText().length() > 0);
        return a;
    }

    private JsonObject foodie() {
        // The stored record is read fresh on each call, so later assertions see what the server
        // holds after a save or upload.
        return server.store().find("accountUsers", "uid", "1001");
    }

    @Test
    public void showsAndSavesTheProfile() {
        AccountManagerActivity a = openProfile();
        assertEquals("吃货小王", a.nicknameEdit.getText().toString());
        assertEquals("男", a.sexEdit.getText().toString());
        assertEquals("1990-05-12", a.birthdayEdit.getText().toString());

        a.nicknameEdit.setText("王大厨");
        a.moodEdit.setText("想吃火锅");
        a.sexEdit.performClick();
        AlertDialog sex = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the sex dialog shows "女", and the server stores it as "2" once saved below.
        shadowOf(sex).clickOnItem(2);
        assertEquals("女", a.sexEdit.getText().toString());

        a.birthdayEdit.performClick();
        DateSelectDialog date = (DateSelectDialog) ShadowDialog.getLatestDialog();
        // Confirming without moving any wheel keeps the current birthday unchanged.
        date.findViewById(R.id.date_confirm).performClick();
        assertEquals("1990-05-12", a.birthdayEdit.getText().toString());

        // Dragging the year wheel up by two rows picks 1988; month and day start again at 1.
        a.birthdayEdit.performClick();
        date = (DateSelectDialog) ShadowDialog.getLatestDialog();
        WheelView year = date.findViewById(R.id.year);
        // The row height is read from the wheel's first child, so the drag distance in pixels
        // matches the layout. Pressing at 3 rows and releasing at 1 row moves the wheel by exactly
        // two rows.
        float row = year.getChildAt(0).getLayoutParams().height;
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, row, 0));
        date.findViewById(R.id.date_confirm).performClick();
        assertEquals("1988-01-01", a.birthdayEdit.getText().toString());

        a.findViewById(R.id.profile_save_button).performClick();
        // Saving shows a progress dialog; its closing marks that the server reply was handled.
        AppHarness.waitFor(() -> !a.progressDialog.isShowing());
        assertEquals("王大厨", foodie().get("nickname").getAsString());
        assertEquals("想吃火锅", foodie().get("mood").getAsString());
        assertEquals("2", foodie().get("sex").getAsString());
        assertEquals("1988-01-01", foodie().get("birthday").getAsString());
    }

    @Test
    public void choosingAnAlbumPhotoUploadsTheAvatar() throws Exception {
        AccountManagerActivity a = openProfile();
        a.avatarImage.performClick();
        // The second option of the photo dialog starts a pick-from-album intent for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_option_button2).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = File.createTempFile("avatar", ".png");
        // A few fixed bytes are written so the server's copy can be compared byte for byte.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Hands the picker's result back to the screen as if the user had chosen this file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored icon URL changes to an uploaded name only once the upload has completed.
        AppHarness.waitFor(() -> foodie().get("icon").getAsString().contains("/upload/avatar/up"));
        // Removing everything up to the last slash leaves the file name under which the store
        // keeps the upload.
        String name = foodie().get("icon").getAsString().replaceAll(".*/", "");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), server.store().file(name)));
    }

    @Test
    public void aReplyThatIsNotJsonSkipsOnlyThatPicture() throws Exception {
        AccountManagerActivity a = openProfile();
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        // The first call answers with a bare JSON string instead of an object, and the second
        // answers with a server error. Counting calls shows that the task still moves on to the
        // second picture after the first reply can't be read.
        server.register("yorkbbs.users.avatar.upload", req -> calls.getAndIncrement() == 0
                ? StubServer.body(new com.google.gson.JsonPrimitive("busy")) : StubServer.error("没有图片"));
        java.util.List<String> paths = new java.util.ArrayList<String>();
        for (String name : new String[] {"first", "second"}) {
            File photo = File.createTempFile(name, ".png");
            Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            paths.add(photo.getAbsolutePath());
        }
        AvatarUploadTask task = new AvatarUploadTask(a);
        task.execute(paths);
        // Blocks for up to 30 seconds for the background work; on timeout get throws and the test
        // fails.
        task.get(30, java.util.concurrent.TimeUnit.SECONDS);
        // Two calls means both pictures were attempted.
        assertEquals(2, calls.get());
    }

    @Test
    public void withoutASessionTheProfileEntryOpensLogin() {
        // Nothing logs in here, so the mine tab has no session.
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(R.id.mine_profile_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests for writing a comment on a restaurant. The detail starts the comment screen
 * for a result with REQUEST_COMMENT. Photos are added through a chooser dialog whose album option
 * starts the album for a result; its reply lists file paths. On submit, every photo must be
 * uploaded before the comment is posted with its score, message and the stored names joined by
 * "|". If some photo failed, the comment waits, and the next submit retries the failed photos
 * first. A RESULT_OK back on the detail reloads its comments. Without a session, submit opens the
 * login screen and posts nothing.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CateringCommentPostTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A small file standing for a photo on the device. */
    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file.getAbsolutePath();
    }

    /** The picker's album choice, answered by the album with these paths. */
    static void pickFromAlbum(Activity activity, int addButton, String... paths) {
        activity.findViewById(addButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reply_option_button2).performClick();
        // Idles the main looper so the option's click has started the album before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(lib.local.photo.AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>(java.util.Arrays.asList(paths));
        // Replies with the album's own intent so the activity matches the result to its request
        // code.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", chosen));
    }

    @Test
    public void commentWithTwoPhotosReachesTheRestaurant() throws Exception {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-lily-7f3a");
        CateringDetailActivity detail = CateringDetailActivityTest.open("1006");
        detail.findViewById(R.id.detail_btn_comment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // The detail asks for a result so it can reload its comments when the writer returns.
        assertEquals(CateringDetailActivity.REQUEST_COMMENT, started.requestCode);

        CategoryDetailCommentActivity activity = Robolectric.buildActivity(CategoryDetailCommentActivity.class, started.intent).setup().get();
        pickFromAlbum(activity, R.id.comment_add_photo, photo("a.jpg"), photo("b.jpg"));
        // One thumbnail is added to picLayout per picked path.
        assertEquals(2, activity.picLayout.getChildCount());
        activity.ratingBar.setRating(4);
        activity.commentEdit.setText("河粉很地道");
        activity.findViewById(R.id.comment_submit).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(CateringTestSupport.toastShown("评论成功"));

        List<JsonObject> comments = server.store().findAll(InfoMethods.COMMENTS, "itemid", "1006");
        assertEquals(1, comments.size());
        JsonObject comment = comments.get(0);
        assertEquals("lily", Store.str(comment, "uname"));
        assertEquals("河粉很地道", Store.str(comment, "message"));
        // A rating of 4 is sent as the score string "4.0".
        assertEquals("4.0", Store.str(comment, "score"));
        // The "|" is escaped because split takes a regular expression.
        String[] names = Store.str(comment, "imglist").split("\\|");
        assertEquals(2, names.length);
        // Every name in imglist refers to a file the stub server stored.
        for (String name : names) assertNotNull(server.store().file(name));
        // The second photo's progress view shows 100 once its upload is done.
        assertEquals(100, ((com.calsabex.food.widget.ProcessImageView) activity.picLayout.getChildAt(1)
                .findViewById(R.id.process_image_view)).getProgress());

        // back on the detail the new comment is shown
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> detail.commentLayout.getChildCount() == 1);
        // 25 comments rated 4.5 on average, and now this one
        assertEquals("26", Store.str(server.store().find("items", "itemid", "1006"), "comments"));
        // (25 × 4.5 + 4) / 26 = 116.5 / 26 ≈ 4.48, which is expected to show as "4.5".
        assertEquals("4.5", Store.str(server.store().find("items", "itemid", "1006"), "indexvalue"));
    }

    @Test
    public void aPhotoThatFailedIsUploadedAgainBeforeTheCommentIsPosted() throws Exception {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-lily-7f3a");
        // the first photo is answered with a bare string
        CateringEditActivityTest.repliesFirst(server, "info.img.upload", new com.google.gson.JsonPrimitive("busy"));
        Intent intent = new Intent().putExtra("itemid", "1006").putExtra("hasImg", true);
        CategoryDetailCommentActivity activity = Robolectric.buildActivity(CategoryDetailCommentActivity.class, intent).setup().get();
        String later = photo("later.jpg");
        // The path stays in the pick, but the file is gone when the upload tries to read it.
        assertTrue(new File(later).delete());
        String last = photo("c.jpg");
        // Of the three photos, a.jpg gets "busy" and later.jpg cannot be read, so only c.jpg gets
        // a stored name.
        pickFromAlbum(activity, R.id.comment_add_photo, photo("a.jpg"), later, last);
        activity.commentEdit.setText("环境不错");
        activity.findViewById(R.id.comment_submit).performClick();
        // Once the last photo has a name, the first submit has done its uploads, and no comment
        // has been posted since two photos lack names.
        await(() -> activity.uploadedPics.containsKey(last));
        assertTrue(server.store().findAll(InfoMethods.COMMENTS, "itemid", "1006").isEmpty());

        // Recreates the deleted file so the retry can upload it.
        photo("later.jpg");
        // The second submit uploads the two failed photos and then posts the comment with all
        // three names.
        activity.findViewById(R.id.comment_submit).performClick();
        await(activity::isFinishing);
        List<JsonObject> comments = server.store().findAll(InfoMethods.COMMENTS, "itemid", "1006");
        assertEquals(1, comments.size());
        assertEquals(3, Store.str(comments.get(0), "imglist").split("\\|").length);
    }

    @Test
    public void withoutSessionTheWriterLogsInFirst() {
        // No session is set in this test, so submitting starts LoginActivity and the server gets
        // no comment.
        Intent intent = new Intent().putExtra("itemid", "1006").putExtra("hasImg", true);
        CategoryDetailCommentActivity activity = Robolectric.buildActivity(CategoryDetailCommentActivity.class, intent).setup().get();
        activity.commentEdit.setText("好吃");
        activity.findViewById(R.id.comment_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().findAll(InfoMethods.COMMENTS, "itemid", "1006").isEmpty());
    }
}

/*
 * Covers uploading typed photos for a restaurant, from the detail screen's upload button to the
 * rows the stub server stores. Photos are picked through the comment-post test's album helper.
 * Each photo appears as a cell tagged with its path: the cell's second child cycles the label and
 * its first child opens a local preview gallery. Submitting uploads every photo, finishes the
 * screen on success and stores one image row per photo, holding the file and a type code. A second
 * test makes the server answer both uploads badly, and a third checks the login redirect.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CateringPhotoUploadTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedPhotosAreUploadedToTheRestaurant() throws Exception {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-tom-19c2");
        CateringDetailActivity detail = CateringDetailActivityTest.open("1002");
        detail.findViewById(R.id.detail_btn_upload).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CategoryCatringUploadImgActivity.class.getName(), intent.getComponent().getClassName());

        CategoryCatringUploadImgActivity activity = Robolectric.buildActivity(CategoryCatringUploadImgActivity.class, intent).setup().get();
        // Two local photo files are made by the comment-post test's helper. Their paths double as
        // the view tags used to find each cell.
        String first = CateringCommentPostTest.photo("room.jpg");
        String second = CateringCommentPostTest.photo("dish.jpg");
        CateringCommentPostTest.pickFromAlbum(activity, R.id.upload_pick, first, second);
        ViewGroup firstCell = (ViewGroup) activity.imageContainer.findViewWithTag(first);
        ViewGroup secondCell = (ViewGroup) activity.imageContainer.findViewWithTag(second);
        // Tapping a cell's label child steps through the labels. As the asserts below show, one
        // tap gives the dish label and two taps give the environment label.
        firstCell.getChildAt(1).performClick();
        firstCell.getChildAt(1).performClick();
        secondCell.getChildAt(1).performClick();
        assertEquals("环境", activity.labels.get(first));
        assertEquals("菜", activity.labels.get(second));

        // the local preview pages through the chosen photos with their labels
        firstCell.getChildAt(0).performClick();
        // Tapping the first cell's picture started the preview, and its intent is replayed into
        // the local gallery. The gallery starts on the first photo, showing 1/2 and that photo's
        // label.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        CategoryCatringLocalGalleryActivity gallery = Robolectric.buildActivity(CategoryCatringLocalGalleryActivity.class, preview).setup().get();
        assertEquals("1/2", gallery.indexText.getText().toString());
        assertEquals("环境", gallery.infoText.getText().toString());
        // Paging the view pager moves both the index text and the label to the second photo's.
        gallery.viewPager.setCurrentItem(1);
        assertEquals("2/2", gallery.indexText.getText().toString());
        assertEquals("菜", gallery.infoText.getText().toString());

        activity.findViewById(R.id.upload_submit).performClick();
        // The screen finishing is the success signal. The toast is then looked up among all toasts
        // shown, not just the latest one.
        await(activity::isFinishing);
        assertTrue(CateringTestSupport.toastShown("上传成功"));
        List<JsonObject> images = server.store().findAll(InfoMethods.IMAGES, "itemid", "1002");
        // Three image rows are expected for item 1002 after two uploads. The loop checks only the
        // last two, and each must have a stored file.
        assertEquals(3, images.size());
        int dish = 0, envi = 0;
        for (JsonObject image : images.subList(1, 3)) {
            assertNotNull(server.store().file(Store.str(image, "img")));
            // Type "5" is counted as dish and "6" as environment. One dish out of two counted rows
            // leaves exactly one environment photo.
            if ("5".equals(Store.str(image, "type"))) dish++;
            if ("6".equals(Store.str(image, "type"))) envi++;
        }
        assertEquals(1, dish);
        assertEquals(2, envi + dish);
        // The first cell's picture view reports progress 100 once its upload has finished.
        assertEquals(100, ((com.calsabex.food.widget.ProcessImageView) firstCell.getChildAt(0)).getProgress());
    }

    @Test
    public void aReplyOfNullIsNoSuccessAndTheScreenStaysOpen() throws Exception {
        // one photo is answered with a bare null, the other with a bare string
        CateringEditActivityTest.repliesFirst(server, "info.img.upload", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-tom-19c2");
        // The upload screen is opened directly with itemid and cid extras, instead of going
        // through the detail screen.
        Intent intent = new Intent().putExtra("itemid", "1002").putExtra("cid", "41");
        CategoryCatringUploadImgActivity activity = Robolectric.buildActivity(CategoryCatringUploadImgActivity.class, intent).setup().get();
        CateringCommentPostTest.pickFromAlbum(activity, R.id.upload_pick, CateringCommentPostTest.photo("room.jpg"), CateringCommentPostTest.photo("hall.jpg"));
        activity.findViewById(R.id.upload_submit).performClick();
        // The progress dialog is captured right after the tap, while it is still the latest
        // dialog. The wait then ends once that dialog is dismissed.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // Neither bad reply counts as success: the screen stays open and no success toast appears
        // among all toasts shown.
        assertTrue(!activity.isFinishing());
        assertTrue(!CateringTestSupport.toastShown("上传成功"));
    }

    @Test
    public void withoutSessionTheUploaderLogsInFirst() {
        // No session is stored, so the upload button leads to the login screen instead of the
        // uploader.
        CateringDetailActivity detail = CateringDetailActivityTest.open("1002");
        detail.findViewById(R.id.detail_btn_upload).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Follows a restaurant's photo album from the detail screen through paging, a photo-type filter
 * and the full-screen gallery. Each screen is reached by taking the intent the previous screen
 * started and replaying it into a real activity. The album grid loads another page when it is
 * scrolled to its last row. Tapping a grid item builds the gallery intent with the URL list, the
 * tapped position and one rect per photo. The gallery activity is then built from that intent and
 * polled until a picture is actually drawn.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

/**
 * Native graphics mode lets bitmaps really decode, and the final gallery check depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CateringPhotoAlbumTest {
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
    public void photosPageByTypeAndOpenTheGallery() {
        CateringDetailActivity detail = CateringDetailActivityTest.open("1001");
        detail.photoLayout.getChildAt(0).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CategoryCateringPhotoActivity.class.getName(), intent.getComponent().getClassName());

        CategoryCateringPhotoActivity activity = Robolectric.buildActivity(CategoryCateringPhotoActivity.class, intent).setup().get();
        await(() -> activity.picList.size() == 20);
        // The first page holds 20 photos. The grid has to be laid out before setSelection can move
        // it to the last row (index 19), and reaching that row triggers the next page.
        CateringTestSupport.layout(activity);
        activity.gridView.setSelection(19);
        CateringTestSupport.layout(activity);
        // The second page adds 5, making 25 in all. hasMoreData turning false shows the album
        // treats this as the last page.
        await(() -> activity.picList.size() == 25);
        assertEquals(false, activity.hasMoreData);

        // environment photos only: 1001 has six
        ((RadioButton) activity.findViewById(R.id.photo_type_envi)).setChecked(true);
        // Switching the type replaces the list rather than adding to it, since the size becomes
        // exactly six.
        await(() -> activity.picList.size() == 6);
        assertEquals("环境23", activity.picList.get(0).getTitle());
        assertEquals("http://img.service.example/upload/p1001_23.jpg", activity.picList.get(0).getImageurl());

        // The grid is laid out again because the new rows need views before getChildAt(1) can
        // return the second cell.
        CateringTestSupport.layout(activity);
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.gallery.GalleryAnimationActivity", gallery.getComponent().getClassName());
        ArrayList<String> urls = gallery.getStringArrayListExtra("urls");
        assertEquals(6, urls.size());
        // The position extra is the tapped index 1, and the rect list has one entry per URL, six
        // here.
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertEquals(6, gallery.getParcelableArrayListExtra("rect").size());

        // Drawn for real (NATIVE graphics), the gallery decodes the downloaded file and shows it.
        GalleryAnimationActivity shown = Robolectric.buildActivity(GalleryAnimationActivity.class, gallery).setup().get();
        // This calls waitFor directly, without the advance that await adds. It searches the
        // gallery's whole view tree because the picture view is nested inside it.
        AppHarness.waitFor(() -> hasPicture(shown.getWindow().getDecorView()));
    }

    /**
     * Depth-first search that returns true as soon as any PhotoView in the tree holds a drawable.
     * A view that is neither a PhotoView nor a ViewGroup skips the loop and yields false.
     */
    private static boolean hasPicture(View view) {
        if (view instanceof PhotoView) {
            return ((PhotoView) view).getDrawable() != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasPicture(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}

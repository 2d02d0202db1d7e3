/*
 * Exercises the full-screen picture gallery under Robolectric, with a stub server started before
 * and stopped after each test. Each test opens GalleryAnimationActivity through its own newIntent.
 * It then waits with AppHarness.waitFor for the asynchronously loaded picture to reach the page's
 * child fragment, and only then checks the counters, the progress ring, zoom, the long-press save,
 * a cache hit and the web-page fallback. Gestures are built from raw MotionEvents, and their down
 * times and the clock advances between them decide whether the activity sees a double tap, a
 * single tap or a long press, so the order of touch and advance calls matters.
 */
package com.calsabex.food.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.imagecache.ImagePathResolver;
import com.calsabex.food.imagecache.ImageType;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)

public class GalleryAnimationActivityTest {
    /**
     * Set in setUp and stopped in tearDown, so every test gets its own server; only the web-page
     * test writes to it, through store().
     */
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
     * Opens the gallery at the given page over the given URLs, building one AnimationRect per URL
     * so the rect list and URL list passed to newIntent have the same length. setup() takes the
     * activity through create, start, resume and visible, so its views and page fragments can be
     * read as soon as it returns.
     */
    private GalleryAnimationActivity open(int position, String... urls) {
        ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
        for (int i = 0; i < urls.length; i++) {
            // Each rect comes from a fresh View that is not in any layout.
            rects.add(AnimationRect.fromView(new View(RuntimeEnvironment.getApplication())));
        }
        return Robolectric.buildActivity(GalleryAnimationActivity.class,
                GalleryAnimationActivity.newIntent(rects, new ArrayList<String>(Arrays.asList(urls)), position)).setup().get();
    }

    /**
     * Gives null until the page fragment exists and has inflated its view, so waitFor conditions
     * can poll it early. After that, the child in fragmentContainer is cast to PhotoPageFragment,
     * which throws ClassCastException when that child is a WebPageFragment; for that reason the
     * web-page test reads the child directly.
     */
    private static PhotoPageFragment photoPage(GalleryAnimationActivity activity, int position) {
        GalleryPageFragment page = activity.fragments.get(position);
        return page == null || page.getView() == null ? null
                : (PhotoPageFragment) page.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Sends one event at (100, 100) with down time down and event time now; giving a DOWN and its
     * UP the same down value makes them one gesture.
     */
    private static void touch(View view, int action, long down) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 100, 0));
    }

    /** Downloads and shows the pictures, swipes, zooms with a double tap and saves one from the long-press menu. */
    @Test
    public void showsThePicturesAndSavesOne() {
        GalleryAnimationActivity activity = open(0, "http://img.service.example/news/a1.jpg",
                "http://img.service.example/news/a2.png");
        // tv_amount holds the total number of pictures, 2 for the two URLs here.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
        // Loading is asynchronous, so this waits until the first page's child fragment exists and
        // its photo view has a drawable.
        AppHarness.waitFor(() -> photoPage(activity, 0) != null && photoPage(activity, 0).photoView.getDrawable() != null);
        PhotoPageFragment first = photoPage(activity, 0);
        assertEquals(View.INVISIBLE, activity.fragments.get(0).progressView.getVisibility());

        // Swipe to the second picture: the counter follows, and its page shows its own picture.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // counterView shows the current position counted from 1, so item 1 reads "2".
        assertEquals("2", activity.counterView.getText().toString());
        // The second page's picture is loaded separately, so it is waited for again.
        AppHarness.waitFor(() -> photoPage(activity, 1) != null && photoPage(activity, 1).photoView.getDrawable() != null);

        // A double tap zooms in.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // Two taps 100 ms apart count as one double tap; the 1000 ms advance after them lets the
        // zoom run before the scale is read.
        long t = SystemClock.uptimeMillis();
        touch(first.photoView, MotionEvent.ACTION_DOWN, t);
        touch(first.photoView, MotionEvent.ACTION_UP, t);
        AppHarness.advance(100);
        long t2 = SystemClock.uptimeMillis();
        touch(first.photoView, MotionEvent.ACTION_DOWN, t2);
        touch(first.photoView, MotionEvent.ACTION_UP, t2);
        AppHarness.advance(1000);
        assertTrue(first.photoView.getScale() > 1.5f);

        // A long press opens the menu; "save" copies the picture into the photo library.
        long t3 = SystemClock.uptimeMillis();
        // Holding the press for 1000 ms before the UP makes it a long press rather than a tap.
        touch(first.photoView, MotionEvent.ACTION_DOWN, t3);
        AppHarness.advance(1000);
        touch(first.photoView, MotionEvent.ACTION_UP, t3);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        // The third menu item, index 2, is the save entry, and clicking that same index triggers
        // the save.
        assertEquals("保存", shadowOf(menu).getItems()[2].toString());
        shadowOf(menu).clickOnItem(2);
        // Saving finishes asynchronously, so the test waits for the confirmation toast before
        // looking for the file.
        AppHarness.waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved copy is expected in the public Pictures directory under the cached file's own
        // name, and with the cached file's size.
        String cached = ImagePathResolver.getPath(activity.urls.get(0), ImageType.picture_large);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(cached).getName());
        assertTrue(saved.isFile());
        assertEquals(new File(cached).length(), saved.length());
    }

    /** A picture already downloaded shows at once without the progress ring; a tap closes the gallery. */
    @Test
    public void cachedPictureShowsAtOnceAndATapCloses() {
        // The first activity downloads b1.jpg into the cache and is then finished, so the second
        // one below opens on a cached picture.
        GalleryAnimationActivity first = open(0, "http://img.service.example/news/b1.jpg");
        AppHarness.waitFor(() -> photoPage(first, 0) != null && photoPage(first, 0).photoView.getDrawable() != null);
        first.finish();

        GalleryAnimationActivity activity = open(0, "http://img.service.example/news/b1.jpg");
        // There is no waitFor here: the drawable must already be set when setup() returns, which
        // is how the test tells a cache hit from a download.
        PhotoPageFragment page = photoPage(activity, 0);
        assertNotNull(page.photoView.getDrawable());
        assertEquals(View.INVISIBLE, activity.fragments.get(0).progressView.getVisibility());
        long t = SystemClock.uptimeMillis();
        touch(page.photoView, MotionEvent.ACTION_DOWN, t);
        touch(page.photoView, MotionEvent.ACTION_UP, t);
        // A single tap followed by 1000 ms with no second tap is taken as a tap, and that tap
        // closes the gallery.
        AppHarness.advance(1000);
        assertTrue(activity.isFinishing());
    }

    /** A picture wider than the largest texture shows in a web page instead of the photo view. */
    @Test
    public void tooLargePictureShowsInAWebPage() throws Exception {
        // The image is 3000 pixels wide but only 60 high, so its width alone makes it too large
        // for the photo view.
        BufferedImage wide = new BufferedImage(3000, 60, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(wide, "png", png);
        // putFile stores the PNG bytes in the stub server and gives back the name to put in the
        // URL.
        String name = server.store().putFile("panorama.png", png.toByteArray());
        GalleryAnimationActivity activity = open(0, "http://img.service.example/upload/" + name);
        GalleryPageFragment page = activity.fragments.get(0);
        // Waits for any child fragment rather than for a drawable, since the web-page path sets no
        // picture on a photo view.
        AppHarness.waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        WebPageFragment web = (WebPageFragment) page.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        WebView webView = (WebView) web.getView().findViewById(R.id.webView);
        String cached = ImagePathResolver.getPath(activity.urls.get(0), ImageType.picture_large);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("file://" + cached));
    }
}

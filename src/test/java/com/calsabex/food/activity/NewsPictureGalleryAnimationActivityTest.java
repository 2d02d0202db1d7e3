/*
 * Checks the picture gallery for a news item. The test builds three animation rectangles from
 * fresh ImageViews, opens the activity through newIntent with three image URLs, their alt texts
 * and start index 0, then pages through the ViewPager. picture() reaches into the activity's
 * fragment cache for a page's ImageView, and the waits on it confirm that each image was actually
 * set from the stub server. The counter and caption views are checked after each page change.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.gallery.GalleryPageFragment;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsPictureGalleryAnimationActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ImageView picture(NewsPictureGalleryAnimationActivity activity, int position) {
        // Returns null while a page's fragment does not exist or has no view yet, so the waits can
        // poll it without throwing.
        GalleryPageFragment page = activity.fragmentCache.get(position);
        return page == null || page.getView() == null ? null : (ImageView) page.getView().findViewById(R.id.imageView);
    }

    /** A picture news item's pictures show one by one with their alt texts as captions. */
    @Test
    public void picturesShowWithTheirCaptions() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://img.news.example/cms/5003_1.jpg",
                "http://img.news.example/cms/5003_2.jpg", "http://img.news.example/cms/5003_3.jpg"));
        ArrayList<String> alts = new ArrayList<String>(Arrays.asList("美食节入口", "烤肉摊位", ""));
        ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
        for (int i = 0; i < urls.size(); i++) {
            // One rectangle is added per URL, so the three lists passed to newIntent have the same
            // length.
            rects.add(AnimationRect.fromView(new ImageView(RuntimeEnvironment.getApplication())));
        }
        NewsPictureGalleryAnimationActivity activity = Robolectric.buildActivity(NewsPictureGalleryAnimationActivity.class,
                NewsPictureGalleryAnimationActivity.newIntent(rects, urls, alts, 0)).setup().get();
        TextView caption = (TextView) activity.findViewById(R.id.tv_caption);
        TextView counter = (TextView) activity.findViewById(R.id.tv_pageIndex);
        // tv_amount holds the total, while tv_pageIndex counts from one, so index 0 shows 1.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("1", counter.getText().toString());
        assertEquals("美食节入口", caption.getText().toString());
        // The wait needs both a view and a drawable, so it passes only once the image has been set
        // on the page.
        AppHarness.waitFor(() -> picture(activity, 0) != null && picture(activity, 0).getDrawable() != null);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Changing the page updates the counter and caption at once, as the assertions right after
        // it show without any wait.
        pager.setCurrentItem(1);
        assertEquals("2", counter.getText().toString());
        assertEquals("烤肉摊位", caption.getText().toString());
        AppHarness.waitFor(() -> picture(activity, 1) != null && picture(activity, 1).getDrawable() != null);

        pager.setCurrentItem(2);
        assertEquals("3", counter.getText().toString());
        // The third alt text is empty, so the caption view is hidden rather than left showing
        // blank text.
        assertEquals(View.GONE, caption.getVisibility());
        AppHarness.waitFor(() -> picture(activity, 2) != null && picture(activity, 2).getDrawable() != null);
        assertNotNull(picture(activity, 2).getDrawable());
    }
}

/*
 * Checks the slide banner on the general news page against the stub server's data. Opening
 * NewsActivity and swiping to page 3 brings up the news list, whose header holds the banner. The
 * test then waits for the slides and checks their order, titles, picture URLs and dots. Finally it
 * runs NewsSlideRunnable once to move the banner on and taps a slide to check the article intent.
 */
package com.calsabex.food.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.activity.NewsActivity;
import com.calsabex.food.activity.NewsDetailActivity;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner heading the general news shows the server's pictures, slides on and opens an article. */
@RunWith(RobolectricTestRunner.class)
public class WorldNewsSlidePagerViewTest {
    /**
     * Started before and stopped after each test, so each test gets its own server.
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

    @Test
    public void bannerShowsTheServersPicturesAndOpensTheArticle() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // A swipe to the general news moves its tab along.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // Setting pager item 3 must switch the tab host to tab 3 as well.
        assertEquals(3, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
        // Each poll moves the clock on 600 ms before checking, so delayed work that builds the
        // general news page gets to run; the loop ends once the banner is in the activity's view
        // tree.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return activity.findViewById(R.id.news_slide_pager) != null;
        });
        WorldNewsSlidePagerView banner = (WorldNewsSlidePagerView) activity.findViewById(R.id.news_slide_pager);
        // The banner fills pageViews only after the server answers, so this waits for all 3
        // slides.
        AppHarness.waitFor(() -> banner.pageViews.size() == 3);

        // The server's slides in their order, with their titles and pictures, and one dot each.
        assertEquals(3, banner.indicators.size());
        assertEquals(3, banner.viewPager.getAdapter().getCount());
        View first = banner.pageViews.get(0);
        assertEquals("多伦多新开十家中餐馆 一览", ((TextView) first.findViewById(R.id.textview)).getText().toString());
        // A slide's picture URL is kept as the tag of its image_view.
        assertEquals("http://img.news.example/cms/5001.jpg", first.findViewById(R.id.image_view).getTag());
        // The third slide's title is checked through its TextView's tag, not its text.
        assertEquals("图片：湖边雪景", banner.pageViews.get(2).findViewById(R.id.textview).getTag());

        // It heads the general news list, which holds the server's news below it.
        ListView list = (ListView) banner.getParent().getParent();
        // ListView wraps its adapter in a HeaderViewListAdapter when it has header views; the
        // wrapped adapter stays null until the news adapter is set.
        AppHarness.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
        // Position 0 of the wrapped list is the header, which is the banner's container.
        assertEquals(banner.getParent(), list.getAdapter().getView(0, null, list));
        // The wrapped adapter counts only the news rows, 3 here, not the header.
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // The slide runnable moves on one page and the dots follow.
        new NewsSlideRunnable(banner).run();
        AppHarness.advance(100);
        assertEquals(1, banner.viewPager.getCurrentItem());
        // The dot at index 1 must now carry the focused background resource.
        assertEquals(R.drawable.page_indicator_focused, shadowOf(banner.indicators.get(1).getBackground()).getCreatedFromResId());

        // A tap on a slide opens its article.
        banner.pageViews.get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5003", intent.getStringExtra("id"));
    }
}

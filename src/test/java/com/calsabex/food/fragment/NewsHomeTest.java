/*
 * Tests the news home: its launcher entry, the tab labels and the strip that shows them, the paged
 * feed, and rows opening an article or the picture gallery. It also checks that each list's load
 * appends its page only on the main thread. Each test builds NewsActivity against a server started
 * in setUp, takes fragments from the pager adapter's cache and waits by advancing the clock. The
 * static page helper is also used by FuelPriceTabTest.
 */
package com.calsabex.food.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.activity.NewsActivity;
import com.calsabex.food.activity.NewsDetailActivity;
import com.calsabex.food.activity.NewsPictureGalleryAnimationActivity;
import com.calsabex.food.adapter.TabPagerAdapter;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The news home, its tabs, the feed paging from the server, rows opening the article or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {
    private StubServer server;
    /**
     * The activity and its TabHost are built again for every test in setUp.
     */
    private NewsActivity activity;
    private TabHost tabHost;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // The launch intent sets the main action, the launcher category and the explicit class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calsabex.food", NewsActivity.class.getName());
        activity = Robolectric.buildActivity(NewsActivity.class, launch).setup().get();
        tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays the screen out at 480x800 so lists make their rows and report their scrolling. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Runs the looper, delayed posts included, until the condition holds. */
    static void await(BooleanSupplier condition) {
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the fragment that TabPagerAdapter cached for a position, cast to whatever type the
     * caller assigns it to. Callers first select that tab or one beside it, so that the fragment
     * exists.
     */
    static <T> T page(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        @SuppressWarnings("unchecked")
        T fragment = (T) ((TabPagerAdapter) pager.getAdapter()).getCachedFragment(position);
        return fragment;
    }

    @Test
    public void tabsFeedPagesAndRowsOpenTheArticle() {
        // The launcher lists the news home under TabType.NEWS's label.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // listed is overwritten on every match, so the label of the last NewsActivity entry
        // decides the result.
        boolean listed = false;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
            if (info.activityInfo.name.equals(NewsActivity.class.getName()))
                listed = "新闻".equals(info.loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString());
        assertTrue(listed);

        // The tabs (Robolectric's TabHost keeps its specs instead of drawing a TabWidget).
        List<String> tabs = new ArrayList<>();
        // The tags are in pager order, so tab 5 is "regular", and each spec's indicator label is
        // read through Robolectric's shadow.
        for (String tag : new String[] {"feed", "local", "pic", "general", "oil", "regular", "midgrade", "premium"})
            tabs.add(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorLabel());
        assertEquals("[资讯, 本地新闻, 图片广场, 综合新闻, 油价, 普通汽油, 中级汽油, 高级汽油]", tabs.toString());
        // the strip above the pages shows them
        List<String> strip = new ArrayList<>();
        // AppHarness.texts collects the strip's texts into the list, and they must equal the tab
        // labels in the same order.
        AppHarness.texts(activity.findViewById(R.id.news_tabs), strip);
        assertEquals(tabs, strip);

        // The feed: 30 a page, top news first; scrolling to the end loads the last 5.
        NewsFragment feed = page(activity, 0);
        // The wait lasts until the whole first page of thirty rows is present.
        await(() -> feed.newsList.size() == 30);
        assertEquals("5001", feed.newsList.get(0).getContentid());
        assertTrue(feed.hasMore);
        // Paging is started only after the pull refresh has ended. Then layout, selecting row 29
        // and layout again make the list see its last row, which asks for the next page.
        await(() -> !feed.refreshListView.isPullRefreshing());
        layout(activity);
        feed.listView.setSelection(29);
        layout(activity);
        // The second page brings five rows, 35 in all, and clears hasMore, so no third request
        // follows.
        AppHarness.waitFor(() -> feed.newsList.size() == 35 && !feed.refreshListView.isPullLoading());
        assertFalse(feed.hasMore);
        View firstRow = feed.listView.getAdapter().getView(0, null, feed.listView);
        assertEquals("多伦多新开十家中餐馆 一览", ((TextView) firstRow.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("美食", ((TextView) firstRow.findViewById(R.id.tv_category)).getText().toString());
        // a category without brackets, or none, shows as it is
        feed.newsList.get(0).setCategoryname("本地");
        feed.newsList.get(1).setCategoryname(null);
        // Passing firstRow back as the convertView checks that a reused row is rewritten. A null
        // category shows as an empty string.
        assertEquals("本地", ((TextView) feed.listView.getAdapter().getView(0, firstRow, feed.listView).findViewById(R.id.tv_category)).getText().toString());
        assertEquals("", ((TextView) feed.listView.getAdapter().getView(1, null, feed.listView).findViewById(R.id.tv_category)).getText().toString());

        // Position 1 opens the detail screen with that row's content id in the "id" extra.
        feed.listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(feed.newsList.get(1).getContentid(), detail.getStringExtra("id"));

        // Local news, already made as the neighbour page, shows only local items.
        LocalNewsFragment local = page(activity, 1);
        // Four local rows arrive without their tab ever being selected.
        await(() -> local.newsList.size() == 4);

        // Picture news: a row opens its pictures in the gallery.
        tabHost.setCurrentTab(2);
        // Tab 2 is the picture list. A row tap starts the gallery only after the looper runs, with
        // the row's picture URLs and their alt texts as string array lists in matching order.
        NewsListFragment pics = page(activity, 2);
        await(() -> pics.newsList.size() == 3);
        pics.listView.performItemClick(null, 0, 0);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPictureGalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("[http://img.news.example/cms/5003_1.jpg, http://img.news.example/cms/5003_2.jpg, http://img.news.example/cms/5003_3.jpg]",
                gallery.getStringArrayListExtra("urls").toString());
        assertEquals("美食节入口", gallery.getStringArrayListExtra("alts").get(0));

        // A page shown again after a far one still lists its rows.
        showTab(activity, 5);
        showTab(activity, 0);
        // Headers and footers are subtracted so that only data rows count: 35 for the feed after
        // both pages, and 4 for local news.
        assertEquals(35, feed.listView.getAdapter().getCount() - feed.listView.getHeaderViewsCount() - feed.listView.getFooterViewsCount());
        showTab(activity, 4);
        showTab(activity, 1);
        assertEquals(4, local.listView.getAdapter().getCount() - local.listView.getHeaderViewsCount() - local.listView.getFooterViewsCount());
    }

    /** Each list's load adds its page to the list the adapter reads only on the main thread. */
    @Test
    public void loadsAddTheirPagesOnTheMainThread() {
        NewsFragment feed = page(activity, 0);
        await(() -> feed.newsList.size() == 30 && !feed.refreshListView.isPullRefreshing());
        // For each list the first page must be in and no pull refresh running. refreshing is then
        // cleared, and hasMore set where the first page left it off, so that the task loads one
        // more page.
        feed.refreshing = false;
        loadMore(new NewsLoadTask(feed), feed.newsList, 30, 35);

        LocalNewsFragment local = page(activity, 1);
        await(() -> local.newsList.size() == 4 && !local.refreshListView.isPullRefreshing());
        local.refreshing = false;
        // Local news goes from 4 to 8 rows, and the picture and general lists each go from 3 to 6.
        local.hasMore = true;
        loadMore(new LocalNewsLoadTask(local), local.newsList, 4, 8);

        tabHost.setCurrentTab(2);
        NewsListFragment pics = page(activity, 2);
        await(() -> pics.newsList.size() == 3 && !pics.refreshView.isPullRefreshing());
        pics.refreshing = false;
        pics.hasMore = true;
        loadMore(new NewsListTask(pics), pics.newsList, 3, 6);

        tabHost.setCurrentTab(3);
        NewsListFragment2 general = page(activity, 3);
        await(() -> general.newsList.size() == 3 && !general.pullListView.isPullRefreshing());
        general.refreshing = false;
        general.hasMore = true;
        loadMore(new NewsListTask2(general), general.newsList, 3, 6);
    }

    /** Runs the task's worker part at once; the list changes only when the looper runs. */
    static void loadMore(android.os.AsyncTask<Void, Void, Void> task, List<?> rows, int before, int after) {
        // With Runnable::run as the executor, doInBackground finishes on this thread before
        // executeOnExecutor returns. The unchanged size before idling shows that the rows arrive
        // through a main-thread post, not from the worker.
        task.executeOnExecutor(Runnable::run);
        assertEquals(before, rows.size());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(after, rows.size());
    }

    /** Taps a tab of the strip and draws the screen until the pager has scrolled to it. */
    static void showTab(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.news_tabs)).getChildAt(position).performClick();
        // Twenty rounds of 50 ms, each with a layout and a draw into a 480 by 800 bitmap, give the
        // pager's scroll one second of frames to settle on the tapped tab.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            AppHarness.advance(50);
            layout(activity);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Offline, the lists ask nothing of the server and show the code's own network message. */
    @Test
    public void offlineTheFeedShowsTheNetworkMessage() {
        // A null active network makes the app see itself as offline before the activity is built.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Two seconds covers any delayed load. The list having no adapter at all shows it was
        // never filled.
        AppHarness.advance(2000);
        NewsFragment feed = page(offline, 0);
        assertTrue(feed.newsList.isEmpty());
        assertEquals(null, feed.listView.getAdapter());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("网络不可用，请检查网络设置", ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());
    }
}

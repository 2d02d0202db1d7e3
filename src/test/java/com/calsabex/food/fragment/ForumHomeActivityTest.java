/*
 * Checks the forum home, a view pager whose first page is a topic list with hot and new tabs and
 * whose later pages follow the favourite forums kept in ForumDao. Favourites are stored under user
 * id "-1" before the activity is built, because the pager is filled at setup. Broadcasts with the
 * user.getforum and topic.refresh actions make the home rebuild its pages. Pages are taken through
 * the adapter's instantiateItem, and tests wait for them by advancing the clock until the page's
 * list adapter is set.
 */
package com.calsabex.food.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.activity.ForumHomeActivity;
import com.calsabex.food.adapter.ForumPagerAdapter2;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.widget.BBSSlidePagerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumHomeActivityTest {
    private StubServer server;
    private ForumDao dao;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        dao = ForumDao.getInstance(RuntimeEnvironment.getApplication());
        // the database helper is a singleton that outlives one test
        dao.removeAllUserForums("-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a favourite whose name and fname are the same text under a fixed group. The pager
     * uses that text as the page title.
     */
    private static NewForumItem forum(String fid, String name) {
        NewForumItem f = new NewForumItem();
        f.setFid(fid);
        f.setName(name);
        f.setFname(name);
        f.setGruopName("美食");
        return f;
    }

    /**
     * Measures and lays out the whole window at 480 by 800, so the banner gets a real height and
     * the slide pager makes its child views.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Looks the adapter up on every call, so a check made after a rebuild reads whatever adapter
     * the pager holds then.
     */
    private static ForumPagerAdapter2 pages(ForumHomeActivity home) {
        return (ForumPagerAdapter2) ((ViewPager) home.findViewById(R.id.forum_home_pager)).getAdapter();
    }

    @Test
    public void homeShowsTheTopicTabsTheBannerAndAPagePerFavourite() {
        dao.addUserForum("-1", forum("2", "美食天地"));
        ForumHomeActivity home = Robolectric.buildActivity(ForumHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.forum_home_pager);
        // One favourite gives two pages: the fixed home page at position 0, then the favourite.
        assertEquals(2, pages(home).getCount());
        assertEquals("首页", pages(home).getPageTitle(0));
        assertEquals("美食天地", pages(home).getPageTitle(1));

        // The wait advances 100 ms before each check, until the fragment's list adapter has been
        // set.
        TopicListFragment hot = (TopicListFragment) pages(home).instantiateItem(pager, 0);
        AppHarness.waitFor(() -> {
            AppHarness.advance(100);
            return hot.adapter != null;
        });
        // hot: most replied first
        assertEquals("市中心新开的川菜馆点评", hot.topics.get(0).getTitle());
        // The hot tab carries exactly one header, the row holding the banner.
        assertEquals(1, ((HeaderViewListAdapter) hot.listView.getAdapter()).getHeadersCount());
        // a tap on the banner's row itself opens nothing
        hot.listView.performItemClick(hot.headerView, 0, 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        // the banner heads the hot tab; a tap opens the topic in its forum
        BBSSlidePagerView banner = (BBSSlidePagerView) ((ViewGroup) hot.headerView).getChildAt(0);
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        // Both the slide adapter and the forum with urlname "review" in the DAO must be ready
        // before a slide is tapped.
        AppHarness.waitFor(() -> slides.getAdapter() != null && dao.getForumByUrlname("review") != null);
        assertEquals(3, slides.getAdapter().getCount());
        layOut(home.getWindow().getDecorView());
        // With the window laid out 480 wide, the banner is 180 high.
        assertEquals(180, banner.getHeight());
        View first = null;
        // Slides are found by their caption rather than by index, because a ViewPager's child
        // order need not match adapter positions.
        for (int i = 0; i < slides.getChildCount(); i++) {
            TextView caption = slides.getChildAt(i).findViewById(R.id.textview);
            if ("市中心新开的川菜馆点评".equals(caption.getText().toString())) first = slides.getChildAt(i);
        }
        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.TopicDetailActivity", detail.getComponent().getClassName());
        // The tap passes the topic id and the id of its forum as string extras.
        assertEquals("141", detail.getStringExtra("tid"));
        assertEquals("7", detail.getStringExtra("fid"));

        // the new tab: newest first, without the banner
        hot.getView().findViewById(R.id.tab_topic_new).performClick();
        AppHarness.waitFor(() -> "九成新电饭煲转让".equals(hot.topics.get(0).getTitle()));
        assertEquals(0, hot.listView.getHeaderViewsCount());

        // a tap on a topic opens it
        hot.listView.performItemClick(null, 0, 0);
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals("147", topic.getStringExtra("tid"));
        assertEquals("九成新电饭煲转让", ((Topic) topic.getSerializableExtra("topic")).getTitle());
    }

    @Test
    public void aFavouritesPageListsItsForumAndPagesFollowTheFavourites() {
        dao.addUserForum("-1", forum("2", "美食天地"));
        ForumHomeActivity home = Robolectric.buildActivity(ForumHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.forum_home_pager);
        pager.setCurrentItem(1);
        // The pager is moved to page 1 before the fragment is taken, so the favourite's page is
        // the current one.
        ForumFragment food = (ForumFragment) pages(home).instantiateItem(pager, 1);
        AppHarness.waitFor(() -> {
            AppHarness.advance(100);
            return food.adapter != null;
        });
        // The first page holds thirty topics with hasMore set, and forumId comes from the
        // favourite's fid.
        assertEquals(30, food.topics.size());
        assertTrue(food.hasMore);
        assertEquals("2", food.forumId);
        // the next page reaches the list the adapter reads only on the main thread
        food.refreshing = false;
        new ForumTopicsTask(food).executeOnExecutor(Runnable::run, ForumFragment.ORDER_NEWEST);
        // Right after the task the count is still thirty. Only idling the main looper appends the
        // new rows, and afterwards the list size and the adapter count stay equal.
        assertEquals(30, food.topics.size());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(food.topics.size() > 30);
        assertEquals(food.topics.size(), food.adapter.getCount());

        // the forum list added a favourite and told the home
        dao.addUserForum("-1", forum("8", "家常菜谱"));
        // The favourite is stored first, then the broadcast makes the home read the favourites
        // again and add a third page titled by the new forum.
        home.sendBroadcast(new Intent("com.calsabex.yorkbbs.user.getforum"));
        AppHarness.waitFor(() -> pages(home).getCount() == 3);
        assertEquals("家常菜谱", pages(home).getPageTitle(2));
    }

    @Test
    public void aTickedForumThenAPostedTopicRebuildTheHomeWithoutACrash() {
        // No favourite is stored, so at first only the fixed home page exists.
        ForumHomeActivity home = Robolectric.buildActivity(ForumHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.forum_home_pager);
        // the forum list ticked a forum, then a topic was posted: each rebuilds the pages while
        // the first page's delayed refresh still waits
        dao.addUserForum("-1", forum("8", "家常菜谱"));
        // Two rebuild broadcasts, 100 ms apart, arrive while the first page's delayed refresh is
        // still pending. The test passes if the rebuilt pager still gives a hot tab that loads,
        // with the new favourite at position 1.
        home.sendBroadcast(new Intent("com.calsabex.yorkbbs.user.getforum"));
        AppHarness.advance(100);
        home.sendBroadcast(new Intent("com.calsabex.yorkbbs.topic.refresh"));
        AppHarness.advance(100);
        TopicListFragment hot = (TopicListFragment) pages(home).instantiateItem(pager, 0);
        AppHarness.waitFor(() -> {
            AppHarness.advance(100);
            return hot.adapter != null;
        });
        assertEquals("家常菜谱", pages(home).getPageTitle(1));
        assertEquals("市中心新开的川菜馆点评", hot.topics.get(0).getTitle());
    }
}

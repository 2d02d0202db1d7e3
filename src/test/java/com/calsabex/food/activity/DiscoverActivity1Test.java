/*
 * Covers the discover menu screen and the recommendation list it leads to, using a stub server.
 * setUp and tearDown both clear the session and uid in AppPrefs, so a login in one test cannot
 * carry into the next. Tests that need a user call DiscoverTestSupport.login themselves. tap()
 * clicks a view and returns the intent that the click started, or null if none was started.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivity1Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        DiscoverTestSupport.logout();
    }

    @After
    public void tearDown() {
        server.stop();
        DiscoverTestSupport.logout();
    }

    private static Intent tap(DiscoverActivity1 activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        DiscoverActivity1 activity = Robolectric.buildActivity(DiscoverActivity1.class).setup().get();

        // Each tap takes the next started intent, so the rows are checked one click at a time in
        // this order.
        Intent tuan = tap(activity, R.id.layout_tuan);
        assertEquals(WebViewActivity.class.getName(), tuan.getComponent().getClassName());
        assertEquals("http://info.portal.example/eat/EatDissList.aspx?id=3", tuan.getStringExtra("url"));

        // The web screen shows the page's title.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tuan).setup().get();
        assertEquals(tuan.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the page start is reported by calling the
        // client directly, which is what fills the title.
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, tuan.getStringExtra("url"), null);
        await(() -> web.titleText.getText().length() > 0);
        assertEquals("stub", web.titleText.getText().toString());

        Intent article = tap(activity, R.id.hot_layout);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://cn.api.example/infoiphone/1521720.html", article.getStringExtra("url"));

        Intent nearby = tap(activity, R.id.layout_nearby);
        assertEquals(NearCateringActivity.class.getName(), nearby.getComponent().getClassName());
        assertEquals("near", nearby.getStringExtra("from"));
        assertTrue(nearby.getBooleanExtra("back", false));

        // Recommendations need a session: the login first.
        assertEquals(LoginActivity.class.getName(), tap(activity, R.id.layout_recommend).getComponent().getClassName());
        // After login, the same row opens the recommendation list with category 8.
        DiscoverTestSupport.login(server);
        Intent recommend = tap(activity, R.id.layout_recommend);
        assertEquals(RecommendListActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("8", ((ParentCategory) recommend.getSerializableExtra("category")).getCid());
    }

    @Test
    public void recommendationsListHistoryNearbyAndPopularRestaurants() {
        DiscoverTestSupport.login(server);
        JsonObject here = new JsonObject();
        here.addProperty("uid", DiscoverTestSupport.UID);
        here.addProperty("lat", "43.6532");
        here.addProperty("lng", "-79.3832");
        // The recommendation list's 'near' section is checked below with this location stored for
        // user 1001.
        server.store().add("userLocations", here);

        Intent intent = new Intent().putExtra("category", CateringTestSupport.food());
        RecommendListActivity activity = Robolectric.buildActivity(RecommendListActivity.class, intent).setup().get();
        // Items arrive from the server; history rows ('his') come first, with the most recent
        // visit first.
        await(() -> activity.items.size() > 0);
        // The user opened 越南粉皇 last, then 小肥羊火锅.
        assertEquals("越南粉皇", activity.items.get(0).getTitle());
        assertEquals("his", activity.items.get(0).getType());
        assertEquals("小肥羊火锅", activity.items.get(1).getTitle());
        assertTrue(count(activity, "near") > 0);
        // Exactly five 'rec' rows come back, while the nearby count is only required to be
        // positive.
        assertEquals(5, count(activity, "rec"));
        CateringTestSupport.layout(activity);
        // Building row 0 by hand shows a history row labelled '浏览过' in its category field.
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals("浏览过", ((TextView) row.findViewById(R.id.tv_category)).getText().toString());

        // The row's action writes a comment on that restaurant.
        row.findViewById(R.id.tv_action).performClick();
        // The comment screen is started for a result and receives the restaurant's item id, 1006.
        Intent comment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CategoryDetailCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1006", comment.getStringExtra("itemid"));

        // A key narrows all three sections.
        activity.searchEdit.setText("火锅");
        activity.findViewById(R.id.btn_search).performClick();
        // The wait needs a nonempty list of fewer than 5 rows; every remaining row must hold the
        // key in its title, tags or category name.
        await(() -> activity.items.size() > 0 && activity.items.size() < 5);
        for (CateringListItem item : activity.items)
            assertTrue(item.getTitle() + item.getTags() + item.getCategoryname(),
                    (item.getTitle() + item.getTags() + item.getCategoryname()).contains("火锅"));
    }

    /**
     * Counts rows by their type string; a type with no rows gives 0.
     */
    private static int count(RecommendListActivity activity, String type) {
        int n = 0;
        for (CateringListItem item : activity.items) if (type.equals(item.getType())) n++;
        return n;
    }
}

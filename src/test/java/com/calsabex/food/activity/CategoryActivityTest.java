/*
 * Robolectric tests for the category portal, run against a stub server. openPortal builds the
 * screen and waits until the more-grid adapter exists. findText searches a view tree for a
 * TextView with the exact text, so tests can click child labels by what they show. The tests cover
 * the parent tabs and their child panels, the life cell of the more grid leading to rentals, and
 * links in the portal and ad pages opening detail and list screens. They also cover a second visit
 * that builds its tabs from stored children without fetching them, and the error shown when no
 * server answers.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        // The portal's category tasks run one after another; they finish against this server
        // rather than report a network error into the next test.
        java.util.concurrent.atomic.AtomicBoolean drained = new java.util.concurrent.atomic.AtomicBoolean();
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it, and its flag shows they are done.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        AppHarness.waitFor(drained::get);
        // Idling the main looper delivers those tasks' results now, before the server stops.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Depth-first in child order: the view itself is checked before its children, the first match
     * wins, and null means no view in the tree shows that text.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private CategoryActivity openPortal() {
        CategoryActivity portal = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        AppHarness.waitFor(() -> portal.moreCategoryAdapter != null);
        return portal;
    }

    @Test
    public void portalShowsParentTabsAndOpensAChildList() {
        CategoryActivity portal = openPortal();
        assertEquals("美食", ((TextView) portal.findViewById(R.id.category_tab_food)).getText().toString());
        assertEquals("二手交易", ((TextView) portal.findViewById(R.id.category_tab_second)).getText().toString());
        assertEquals("美容美发", ((TextView) portal.findViewById(R.id.category_tab_last)).getText().toString());
        assertEquals("社区服务", ((TextView) portal.findViewById(R.id.category_tab3)).getText().toString());
        // The more grid starts with ten cells from the server's categories.
        assertEquals(10, portal.moreCategoryGridView.getAdapter().getCount());
        // The portal saves categories into its local store, so cid 24 can be read back from there.
        assertEquals("24", portal.categoryDao.queryByCid("24").getCid());

        portal.findViewById(R.id.category_tab3).performClick();
        assertEquals(View.VISIBLE, portal.findViewById(R.id.category_panel2).getVisibility());
        // Each child label starts its own list screen, read back with getNextStartedActivity.
        findText(portal.findViewById(R.id.category_panel2), "社区中心").performClick();
        Intent list = shadowOf(portal).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.PickListActivity", list.getComponent().getClassName());
        findText(portal.findViewById(R.id.category_panel2), "教会").performClick();
        list = shadowOf(portal).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.YPListActivity", list.getComponent().getClassName());
        // The church child starts YPListActivity and tells it where it came from through the
        // "from" extra.
        assertEquals("church", list.getStringExtra("from"));

        // Clicking the same tab a second time hides its panel again.
        portal.findViewById(R.id.category_tab3).performClick();
        assertEquals(View.GONE, portal.findViewById(R.id.category_panel2).getVisibility());
        portal.findViewById(R.id.category_tab_second).performClick();
        assertEquals("com.calsabex.food.activity.SecondActivity",
                shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

        // an eleventh cell in the more grid shows its name without an icon
        portal.moreCategories.add(portal.moreCategories.get(0));
        portal.moreCategoryAdapter.notifyDataSetChanged();
        View eleventh = portal.moreCategoryAdapter.getView(10, null, portal.moreCategoryGridView);
        assertEquals("生活信息", ((TextView) eleventh.findViewById(R.id.cate_name)).getText().toString());
        assertEquals(null, ((android.widget.ImageView) eleventh.findViewById(R.id.cate_icon)).getDrawable());
    }

    @Test
    public void theLifeCellOfTheMoreGridLeadsToTheRentals() {
        CategoryActivity portal = openPortal();
        assertEquals("生活信息", portal.moreCategories.get(0).getName());
        // Position 0 is the life cell checked above; clicking it shows the more panel instead of
        // starting a screen.
        portal.moreCategoryGridView.performItemClick(null, 0, 0);
        View panel = portal.findViewById(R.id.category_more_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        findText(panel, "租房").performClick();
        Intent list = shadowOf(portal).getNextStartedActivity();
        assertEquals(RentalListActivity.class.getName(), list.getComponent().getClassName());
        RentalListActivity rentals = Robolectric.buildActivity(RentalListActivity.class, list).setup().get();
        // The stub server's rental list has six items.
        CateringTestSupport.await(() -> rentals.rentalItems.size() == 6);
    }

    @Test
    public void portalLinksOpenTheDetailAndListScreens() {
        CategoryActivity portal = openPortal();
        android.webkit.WebView web = portal.findViewById(R.id.category_web);
        // The portal page is loaded into the WebView, and the client set on it decides which links
        // open app screens.
        assertEquals(CategoryActivity.PORTAL_URL, shadowOf(web).getLastLoadedUrl());
        CategoryWebViewClient2 client = (CategoryWebViewClient2) shadowOf(web).getWebViewClient();
        // Returning true means the client handles the link itself; a cid with an itemid starts the
        // detail screen with that itemid.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=24&itemid=2001"));
        Intent detail = shadowOf(portal).getNextStartedActivity();
        assertEquals(YPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("itemid"));
        // A cid without an itemid starts the discount list and passes a category along.
        client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=11");
        Intent discounts = shadowOf(portal).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.DiscountListActivity", discounts.getComponent().getClassName());
        assertNotNull(discounts.getSerializableExtra("category"));

        // the ad page's client opens a linked restaurant, and a link that names none opens nothing
        CategoryWebViewClient ads = new CategoryWebViewClient(portal);
        assertTrue(ads.shouldOverrideUrlLoading(web, "http://www.citydining.example/?from=ad&itemid=1002"));
        assertEquals("1002", shadowOf(portal).getNextStartedActivity().getStringExtra("itemid"));
        // A link with no itemid is still consumed (true), but no screen is started.
        assertTrue(ads.shouldOverrideUrlLoading(web, "http://www.citydining.example/about"));
        assertEquals(null, shadowOf(portal).getNextStartedActivity());
    }

    @Test
    public void secondVisitBuildsTheTabsFromTheStoredChildren() {
        CategoryActivity first = openPortal();
        // The children of the parents after "1" are still being stored when the portal shows.
        AppHarness.waitFor(() -> !first.categoryDao.queryByParentId("132").isEmpty());
        // Every later children request fails, so the second portal can only fill its tabs from the
        // stored children; errorView staying hidden shows that no fetch was needed.
        server.register("info.category.children", request -> StubServer.error("不应再取子分类"));
        CategoryActivity again = openPortal();
        assertEquals(View.GONE, again.errorView.getVisibility());
        assertEquals("社区服务", ((TextView) again.findViewById(R.id.category_tab3)).getText().toString());
        again.findViewById(R.id.category_tab3).performClick();
        assertNotNull(findText(again.findViewById(R.id.category_panel2), "教会"));
    }

    @Test
    public void portalWithoutServerShowsTheError() {
        // Stopping the server before the screen is built makes its first request fail.
        server.stop();
        CategoryActivity portal = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        AppHarness.waitFor(() -> portal.errorView.getVisibility() == View.VISIBLE);
        // The toast uses a custom view, so the message is read from its toast_message child.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("服务器或网络异常", message.getText().toString());
        // A new server is started so that tearDown has one to drain against and stop.
        server = AppHarness.startServer();
    }
}

/*
 * Checks three things against a stub server, with the session cleared before each test: the
 * discover screen's registration as a launcher entry, its nearby-merchant list, and the
 * hot-merchant web page. The merchant test seeds two local categories so that a food merchant can
 * be found in the list. It then follows clicks to the detail screen, to hot merchants and, without
 * a user, to the login screen. The hot-merchant test drives the WebViewClient by hand to check the
 * loading view and how links are handed to the web screen.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.NearMerchant;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        DiscoverTestSupport.logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHostListsItsLauncherEntryLabelledDiscover() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only launcher activities of this app's own package are queried, and the entry is matched
        // by its class name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo discover = null;
        for (ResolveInfo info : pm.queryIntentActivities(main, 0))
            if (info.activityInfo.name.equals("com.calsabex.food.activity.DiscoverActivity")) discover = info;
        assertNotNull(discover);
        assertEquals("发现", discover.loadLabel(pm).toString());
    }

    @Test
    public void listsTheMerchantsNearbyAndOpensTheirDetail() {
        // Categories 43 and 41 under parent 8 are put in the local category cache before the
        // screen opens; the scan below looks for a merchant with one of these two cids.
        ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication())
                .insert(DiscoverTestSupport.category("43", "火锅烧烤", "8"));
        ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication())
                .insert(DiscoverTestSupport.category("41", "粤菜港式", "8"));
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.merchant_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        NearMerchant first = (NearMerchant) list.getAdapter().getItem(0);
        NearMerchant second = (NearMerchant) list.getAdapter().getItem(1);
        // Only the first two rows are compared, which holds when the list is in ascending
        // distance.
        assertTrue(first.getDis() <= second.getDis());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getApptitle(), ((TextView) row.findViewById(R.id.title_03b8)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.trading)).getText().toString().endsWith("m"));

        // The scan stops at the first row whose cid is 43 or 41 and assumes such a row is present.
        int position = 0;
        while (!(((NearMerchant) list.getAdapter().getItem(position)).getCid() == 43
                || ((NearMerchant) list.getAdapter().getItem(position)).getCid() == 41)) position++;
        NearMerchant food = (NearMerchant) list.getAdapter().getItem(position);
        // The row view built for position 0 is passed along, but the click is for the found
        // position and its id.
        list.performItemClick(row, position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CateringDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(food.getItemid(), detail.getStringExtra("itemid"));

        activity.findViewById(R.id.hot_layout).performClick();
        assertEquals(HotMerchantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // My history needs a user: the login first.
        activity.findViewById(R.id.history_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotMerchantsShowTheirPageAndOpenLinksInTheWebScreen() {
        HotMerchantActivity activity = Robolectric.buildActivity(HotMerchantActivity.class).setup().get();
        assertEquals(HotMerchantActivity.HOT_URL, shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The shadow WebView loads nothing, so the start and finish callbacks are called directly
        // to show and then hide the loading view.
        client.onPageStarted(activity.webView, HotMerchantActivity.HOT_URL, null);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        client.onPageFinished(activity.webView, HotMerchantActivity.HOT_URL);
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        String link = "http://info.portal.example/eat/Merchant.aspx?id=1003";
        // Returning true means the WebView does not follow the link itself; the link is opened in
        // WebViewActivity instead, with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, link));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

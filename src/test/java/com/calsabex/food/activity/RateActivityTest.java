/*
 * Checks the rating page. The activity loads a URL built from its itemid extra into a WebView,
 * shows a loading view while the page starts, hides it on error, and keeps tapped links from
 * opening anything. The second test starts a stub server itself, since the first needs none, and
 * reaches the same page from the restaurant detail's rating row.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    @Test
    public void showsTheRestaurantsRatingPageAndKeepsLinksFromLoading() {
        Intent intent = new Intent().putExtra("itemid", "1003");
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        // itemid 1003 gives Rate.aspx?itemid=1003 on the portal host.
        assertEquals("http://info.portal.example/eat/Rate.aspx?itemid=1003", shadowOf(activity.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, "http://info.portal.example/eat/Rate.aspx?itemid=1003", null);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // After an error is reported, the loading view must be hidden rather than left showing.
        client.onReceivedError(activity.webView, -2, "offline", "http://info.portal.example/eat/Rate.aspx?itemid=1003");
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // Returning true with no activity started means a tapped link is swallowed: the page
        // neither navigates nor opens another screen.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://info.portal.example/eat/Other.aspx"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRestaurantDetailsRatingRowOpensItsRatingPage() {
        // The server is started inside the test and stopped in the finally block, so it stops even
        // when an assertion fails.
        server = com.calsabex.food.AppHarness.startServer();
        try {
            CateringDetailActivity detail = CateringDetailActivityTest.open("1003");
            detail.findViewById(com.calsabex.food.R.id.detail_rate).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(RateActivity.class.getName(), intent.getComponent().getClassName());
            RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
            assertEquals("http://info.portal.example/eat/Rate.aspx?itemid=1003", shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    /**
     * Only the second test sets and uses this field.
     */
    private com.calsabex.food.stubserver.StubServer server;
}

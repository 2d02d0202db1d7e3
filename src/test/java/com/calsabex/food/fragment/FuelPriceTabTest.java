/*
 * Checks that the fuel-price pages of the news home load fixed URLs into their web views and drive
 * a progress view from the web view client's callbacks. The tab is chosen through the TabHost, the
 * fragments are taken from the pager's cache through NewsHomeTest.page, and the page URL is
 * fetched over HttpURLConnection to confirm that the server started for the test answers it.
 */
package com.calsabex.food.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.activity.NewsActivity;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A fuel-price tab of the news home loads its page from the server and shows progress while loading. */
@RunWith(RobolectricTestRunner.class)
public class FuelPriceTabTest {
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
    public void regularGasTabLoadsItsPage() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(5);
        AppHarness.advance(100);
        RegularGasFragment gas = NewsHomeTest.page(activity, 5);
        // This page's view id is webview in lower case, while the other grades use webView, so
        // each lookup must match its own layout.
        WebView webView = (WebView) gas.getView().findViewById(R.id.webview);
        String url = "http://news.example/news/link/RegularGas_iphone.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The engine reports the load: the progress view spins, then goes; links stay on the page.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The callbacks are called by hand: onPageStarted shows the progress view and
        // onPageFinished hides it.
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, gas.progressView.getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, gas.progressView.getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://news.example/other.html"));

        // The page itself comes from the replacement server.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("RegularGas_iphone.html"));
        }

        // Its neighbours, the other grades, load theirs.
        MidgradeOilFragment midgrade = NewsHomeTest.page(activity, 6);
        assertEquals("http://cn.foodapi.example/news/link/Midgrade_iphone.html",
                shadowOf((WebView) midgrade.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        NormalOilFragment oil = NewsHomeTest.page(activity, 4);
        WebView oilView = (WebView) oil.getView().findViewById(R.id.webView);
        assertEquals("http://cn.foodapi.example/news/link/Normal_iphone.html", shadowOf(oilView).getLastLoadedUrl());
        // A load error, with code -2 here, also hides the progress view, so a failed load does not
        // leave it showing.
        shadowOf(oilView).getWebViewClient().onReceivedError(oilView, -2, "host lookup", "x");
        assertEquals(View.GONE, oil.progressView.getVisibility());
    }
}

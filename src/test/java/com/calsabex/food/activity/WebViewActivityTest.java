/*
 * Tests the screen that shows a web page. It loads the page's URL, turns on JavaScript, takes the
 * page's title as its own and hides its progress bar once the page ends or fails. Robolectric's
 * WebView loads nothing, so the tests call the activity's WebViewClient callbacks by hand in the
 * order an engine would: start, then finish or error.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.calsabex.food.AppHarness;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The discover tab's article row opens the page; its title tag becomes the screen's title. */
    @Test
    public void discoverLinkLoadsThePageAndShowsItsTitle() {
        DiscoverActivity1 discover = Robolectric.buildActivity(DiscoverActivity1.class).setup().get();
        // Clicking this view of the discover screen starts the web page screen with the article's
        // URL.
        discover.findViewById(2131493206).performClick();
        Intent intent = shadowOf(discover).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow records the last URL passed to loadUrl, which shows the activity loaded the
        // intent's URL on creation.
        assertEquals("http://cn.api.example/infoiphone/1521720.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The engine reports the page's start and end to the activity's client.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // After the start callback JavaScript is on, and the title arrives later, hence the wait
        // for a non-empty title text.
        client.onPageStarted(activity.webView, activity.url, null);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        AppHarness.waitFor(() -> activity.titleText.getText().length() > 0);
        assertEquals("stub", activity.titleText.getText().toString());
        // Once a title is shown, needsPageTitle returns false.
        assertFalse(activity.needsPageTitle());
        // The finish callback hides the progress bar.
        client.onPageFinished(activity.webView, activity.url);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    /** A load error also hides the progress bar, and a page without a title tag leaves the title empty. */
    @Test
    public void loadErrorHidesTheProgressBar() {
        Intent intent = new Intent().putExtra("url", "http://unknown.example/none.html");
        // The class is set by name on the intent, and the only extra is the url.
        intent.setClassName("com.calsabex.food", WebViewActivity.class.getName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Only the error callback runs, with no start before it. The progress bar must still be
        // hidden and the title left empty.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "host lookup", activity.url);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("", activity.titleText.getText().toString());
    }
}

/*
 * Exercises the news article screen against a stub server. open() builds the activity with the id
 * and image extras the news lists pass, then waits until the title has loaded. stored() reads a
 * field of the article's record back from the server's news table, so votes are checked where they
 * land. The tests cover vote counts and their server updates, how the WebView client sends picture
 * links to the gallery and other links to WebViewActivity, the share dialog's copy and email
 * actions, the plain labels at zero, and the stored font size and theme.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.config.SizeLevel;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens an article as the news lists do (extras id and image). */
    private NewsDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("image", "http://img.news.example/cms/" + id + ".jpg");
        intent.setClassName("com.calsabex.food", NewsDetailActivity.class.getName());
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // A non-empty title means the article request has completed, and every later check of
        // counts or HTML depends on that.
        AppHarness.waitFor(() -> activity.titleText.getText().length() > 0);
        return activity;
    }

    private String stored(String id, String key) {
        // Store.str reads one key from the record whose contentid matches, so the result is the
        // server's count as a string, such as 4 after one support vote.
        return Store.str(server.store().find("news", "contentid", id), key);
    }

    /** The article loads with its vote counts; support and oppose reach the server's counts. */
    @Test
    public void articleLoadsAndVotesUpdateTheServer() {
        NewsDetailActivity activity = open("5001");
        assertEquals("多伦多新开十家中餐馆 一览", activity.titleText.getText().toString());
        assertEquals("赞(3)", activity.supportButton.getText().toString());
        assertEquals("踩(1)", activity.againstButton.getText().toString());
        // The HTML given to the WebView wraps each picture in a link to its image, which is what
        // lets shouldOverrideUrlLoading recognise a picture tap.
        String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<a href=\"http://img.news.example/cms/5001_1.jpg\">"));
        // The engine ends the page: the article replaces the loading view.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());

        // The label changes at once, from 赞(3) to 赞(4), before the server answers; the wait then
        // confirms that the stored count also reached 4.
        activity.supportButton.performClick();
        assertEquals("赞(4)", activity.supportButton.getText().toString());
        AppHarness.waitFor(() -> stored("5001", "support").equals("4"));
        activity.againstButton.performClick();
        assertEquals("踩(2)", activity.againstButton.getText().toString());
        AppHarness.waitFor(() -> stored("5001", "against").equals("2"));
        // Voting against must leave the support count at 4.
        assertEquals("4", stored("5001", "support"));
    }

    /** A picture link opens the gallery at that picture; any other link opens the web view. */
    @Test
    public void pictureLinksOpenTheGalleryAndOtherLinksTheWebView() {
        NewsDetailActivity activity = open("5001");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Returning true means the WebView does not load the link itself. The second picture of
        // article 5001 opens the gallery with both picture URLs and position 1, the zero-based
        // index of that picture.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://img.news.example/cms/5001_2.jpg"));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        List<String> urls = gallery.getStringArrayListExtra("urls");
        assertEquals(2, urls.size());
        assertEquals(1, gallery.getIntExtra("position", -1));

        // A link that is not a picture goes to WebViewActivity, with the link unchanged as the url
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://news.example/news/5001_more.html"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/news/5001_more.html", web.getStringExtra("url"));
    }

    /** The title bar's menu opens the share dialog; copying puts the article's link on the clipboard. */
    @Test
    public void menuCopiesTheArticleLink() {
        NewsDetailActivity activity = open("5001");
        activity.findViewById(R.id.news_menu).performClick();
        // getLatestDialog returns the newest dialog shown, so the menu must be clicked before it
        // is called.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_button_copy).performClick();
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the article page built from its id, not the image URL passed in the
        // extras.
        assertEquals("http://news.example/news/5001.html", cmb.getText().toString());

        // an article without pictures is sent by email through a mail composer
        NewsDetailActivity plain = open("5002");
        // Because getLatestDialog returns the newest dialog, this click finds the share dialog of
        // the second activity, not the first.
        plain.findViewById(R.id.news_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_button_email).performClick();
        Intent mail = shadowOf(plain).getNextStartedActivity();
        // Email goes through ACTION_SENDTO with a mailto URI, which targets mail apps rather than
        // any app that can share.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    /** Zero counts keep the plain labels. */
    @Test
    public void zeroCountsKeepThePlainLabels() {
        NewsDetailActivity activity = open("5002");
        // Article 5002 has zero votes either way, so the labels carry no count in brackets, unlike
        // 赞(3) for article 5001.
        assertEquals("赞", activity.supportButton.getText().toString());
        assertEquals("踩", activity.againstButton.getText().toString());
    }

    /** The article shows in the stored font size, and in the night theme while it is stored, else the day theme. */
    @Test
    public void storedFontSizeAndThemeApply() {
        // The font size is stored before open() because the WebView's text size is set while the
        // activity is built; LARGE must map to TextSize.LARGER.
        AppPrefs.setFontSize(RuntimeEnvironment.getApplication(), SizeLevel.LARGE.getValue());
        NewsDetailActivity activity = open("5002");
        assertEquals(WebSettings.TextSize.LARGER, activity.webView.getSettings().getTextSize());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The background is applied in onPageStarted, so the client is called by hand after each
        // theme change. The colour is compared before and after the theme is stored as false.
        client.onPageStarted(activity.webView, activity.url, null);
        assertEquals(0xff202124, ((ColorDrawable) activity.contentView.getBackground()).getColor());
        AppPrefs.setTheme(activity, false);
        client.onPageStarted(activity.webView, activity.url, null);
        assertEquals(0xfff4f4f4, ((ColorDrawable) activity.contentView.getBackground()).getColor());
    }
}

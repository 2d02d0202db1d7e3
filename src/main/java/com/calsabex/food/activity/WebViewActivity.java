/*
 * Loads the page at the "url" extra into a WebView whose client is WebViewPageClient, which is
 * given this activity. needsPageTitle reports whether the title bar is still empty.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

/**
 * Shows the page of the "url" extra. Links load in the same WebView; the title bar shows the
 * page's title tag.
 */
public class WebViewActivity extends BaseActivity {

	String url;
	TextView titleText;
	ProgressBar progressBar;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		url = getIntent().getStringExtra("url");
		titleText = (TextView) findViewById(R.id.web_title);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		// The client is set before loadUrl, so it handles the first load as well as later links.
		webView.setWebViewClient(new WebViewPageClient(this));
		webView.loadUrl(url);
	}

	/**
	 * A title is fetched until one is shown.
	 */
	boolean needsPageTitle() {
		// It is true while the title view is empty. Once any text is set there, no further title
		// is needed.
		return TextUtils.isEmpty(titleText.getText());
	}
}

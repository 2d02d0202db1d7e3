/*
 * Hooks the page-load events of the WebViewActivity's WebView. JavaScript is enabled whenever a
 * page starts or finishes, the progress bar is hidden when a page finishes or fails, and URL
 * loading keeps the default behaviour.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class WebViewPageClient extends WebViewClient {
	
	final WebViewActivity activity;

	WebViewPageClient(WebViewActivity activity) {
		this.activity = activity;
		}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		view.getSettings().setJavaScriptEnabled(true);
		// When the activity asks for it, each page start fetches the activity's url again with
		// Jsoup to fill the title view.
		if (activity.needsPageTitle()) {
			new LoadPageTitleTask(activity).execute();
		}
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		// Hidden on finish here and on error below, so the bar clears whichever way the load ends.
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(final WebView view, int errorCode,
			String description, final String failingUrl) {
		activity.progressBar.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}


}

/*
 * Drives RateActivity's loading indicator from WebView page events. The indicator is shown when a
 * page starts and hidden when the page finishes or an error is received. JavaScript is switched on
 * in both the start and finish callbacks. Returning true from shouldOverrideUrlLoading tells the
 * WebView not to navigate to a requested link; that URL is only logged.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class RateWebViewClient extends WebViewClient {

	final RateActivity activity;
	RateWebViewClient(RateActivity activity) {
		this.activity=activity;
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingView.startLoading();
		activity.loadingView.setVisibility(View.VISIBLE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		activity.loadingView.stopLoading();
		activity.loadingView.setVisibility(View.GONE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loadingView.stopLoading();
		activity.loadingView.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("RateActivity", "shouldOverrideUrlLoading=====url=====>" + url);
		return true;
	}
	
}

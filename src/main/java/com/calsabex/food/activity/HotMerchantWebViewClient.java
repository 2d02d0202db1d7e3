/*
 * Drives the loading indicator of HotMerchantActivity around page loads in its WebView, and sends
 * every link the user follows to a separate WebViewActivity. The indicator starts when a page
 * starts loading and stops when it finishes or fails. JavaScript is switched on both at page start
 * and at page finish.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class HotMerchantWebViewClient extends WebViewClient
{
	public HotMerchantWebViewClient(HotMerchantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingView.startLoading();
		activity.loadingView.setVisibility(View.VISIBLE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingView.stopLoading();
		activity.loadingView.setVisibility(View.GONE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loadingView.stopLoading();
		activity.loadingView.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Returning true stops this WebView from loading the url itself, so the current page stays and
	 * the new activity loads the link instead. With FLAG_ACTIVITY_CLEAR_TOP, a WebViewActivity
	 * already in the task is brought forward and the activities above it are closed.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("MerchantDetailActivity", "shouldOverrideUrlLoading=====url=====>"+url);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		return true;
	}

	final HotMerchantActivity activity;
	
}

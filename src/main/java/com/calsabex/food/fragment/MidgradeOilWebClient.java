/*
 * Keeps a MidgradeOilFragment's progress view in step with its WebView: it is shown when a page
 * starts and hidden when the page finishes or fails. Links tapped inside the page are not
 * followed, so the WebView stays on the page the fragment loaded.
 */
package com.calsabex.food.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class MidgradeOilWebClient extends WebViewClient {
	/**
	 * Every callback reads fragment.progressView, so the fragment must have set it before the
	 * first page load starts.
	 */
	final MidgradeOilFragment fragment;

	MidgradeOilWebClient(MidgradeOilFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.progressView.a();
		fragment.progressView.setVisibility(View.VISIBLE);
		// JavaScript is switched on again at every page start and finish, whatever the WebView was
		// set up with.
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.progressView.b();
		fragment.progressView.setVisibility(View.GONE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}

	/**
	 * An error hides the progress view as well, without waiting for onPageFinished.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		fragment.progressView.b();
		fragment.progressView.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * 拦截页面内的所有跳转，只记录日志
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("NormalOilFragment", "shouldOverrideUrlLoading=====url=====>"+url);
		// Returning true stops the WebView from following any in-page link; the URL is only
		// logged.
		return true;
	}
}

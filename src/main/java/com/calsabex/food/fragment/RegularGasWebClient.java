/*
 * Drives the fragment's progress view around page loads and keeps links inside the page from
 * navigating away. onPageStarted shows the view, and onPageFinished and onReceivedError hide it.
 * JavaScript is switched on again at the start and end of each load.
 */
package com.calsabex.food.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class RegularGasWebClient extends WebViewClient {
	final RegularGasFragment fragment;

	RegularGasWebClient(RegularGasFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.progressView.a();
		fragment.progressView.setVisibility(View.VISIBLE);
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

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// A failed load also hides the progress view, so it does not stay visible after an error.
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
		return true;
	}
}

/*
 * Routes a category WebView's page events to the owning CategoryActivity. The ad layout is shown
 * when a page finishes and hidden on a load error. Each tapped link opens a CateringDetailActivity
 * instead of loading in the view. JavaScript is switched on at both the start and the end of every
 * page load.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsabex.food.bean.ParentCategory;

@SuppressLint("SetJavaScriptEnabled")
class CategoryWebViewClient extends WebViewClient {
	final CategoryActivity	activity;

	public CategoryWebViewClient(CategoryActivity activity) {
		this.activity = activity;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		activity.adLayout.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.adLayout.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Always returns true, so the WebView never follows a tapped link itself, even one without an
	 * item id.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("CategoryActivity", "shouldOverrideUrlLoading=====" + "url=====>" + url);
		url = url.replaceAll("http://www.citydining.example/?", "");
		// The item id is read from the second "&"-separated part, e.g. "a=1&itemid=42" gives "42".
		// A link without one opens nothing.
		String[] parts = url.split("&");
		if (parts.length < 2) {
			return true;
		}
		// 第二个参数为商品的itemid
		Intent intent = new Intent(activity, CateringDetailActivity.class);
		intent.putExtra("itemid", parts[1].replaceAll("itemid=", ""));
		ParentCategory category = new ParentCategory();
		// The detail screen always opens under the fixed category cid "8", whatever page held the
		// link.
		category.setCid("8");
		category.setName("餐饮美食");
		intent.putExtra("category", category);
		// With CLEAR_TOP, an existing CateringDetailActivity in the task is reused and the
		// activities above it are closed, so repeated taps don't stack detail screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		return true;
	}

}

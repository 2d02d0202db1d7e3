/*
 * Shows a single fixed web page of popular merchants. HotMerchantWebViewClient receives this
 * activity, whose loadingView and webView are package-private fields it can reach; back finishes
 * the screen.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

import lib.material.style.ProgressView;

/**
 * 热门商户: the web page of the popular merchants with a loading view; its links open in
 * WebViewActivity (HotMerchantWebViewClient).
 */
public class HotMerchantActivity extends BaseActivity {

	static final String HOT_URL = "http://info.portal.example/eat/HotMerchantList.aspx";

	ProgressView loadingView;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_merchant);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingView = (ProgressView) findViewById(R.id.loading_view);
		webView = (WebView) findViewById(R.id.web_view);
		// The client is set before loadUrl, so events from the first page load already reach it.
		webView.setWebViewClient(new HotMerchantWebViewClient(this));
		webView.loadUrl(HOT_URL);
	}
}

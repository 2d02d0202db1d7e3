/*
 * Shows a restaurant's rating page in a WebView, at a fixed address with the item id appended.
 * RateWebViewClient is built with this activity, so it can reach the loading view while pages
 * load.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

/**
 * 商户评分: the rating page of the restaurant "itemid" (from the restaurant detail screen) with a
 * loading view; its links do not load (RateWebViewClient).
 */
public class RateActivity extends BaseActivity {

	static final String RATE_URL = "http://info.portal.example/eat/Rate.aspx?itemid=";

	lib.material.style.ProgressView loadingView;
	WebView webView;
	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		itemId = getIntent().getStringExtra("itemid");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingView = (lib.material.style.ProgressView) findViewById(R.id.loading_view);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new RateWebViewClient(this));
		// The id is appended as-is; a missing itemid extra turns into the text "null" in the
		// address.
		webView.loadUrl(RATE_URL + itemId);
	}
}

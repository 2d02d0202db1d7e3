/*
 * Drives the article WebView in NewsDetailActivity. It reapplies the day or night theme when the
 * page starts and on each resource load, and toggles the loading and content views when loading
 * ends or fails. It also intercepts every link: image links open GalleryAnimationActivity over the
 * shared imageUrls list, and any other link opens WebViewActivity with the URL as the "url" extra.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
class NewsWebViewClient extends WebViewClient {
	final NewsDetailActivity activity;
	/**
	 * The constructor replaces this with the caller's list itself, so entries the caller adds
	 * later are seen when an image link is clicked.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	
	public NewsWebViewClient(NewsDetailActivity newsDetailActivity, ArrayList<String> imageUrls) {
		activity = newsDetailActivity;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// AppPrefs.getTheme returning true selects the night theme. Repeating the check on every
		// resource load reapplies the theme while content arrives.
		if(AppPrefs.getTheme(activity)) {
			activity.applyNightTheme();
		}else {
			activity.applyDayTheme();
		}
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		if(AppPrefs.getTheme(activity)) {
			activity.applyNightTheme();
		}else {
			activity.applyDayTheme();
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingView.setVisibility(View.GONE);
		activity.contentView.setVisibility(View.VISIBLE);
		// Once loading finishes, hands the rendered height of the page body to the page's
		// newsDetailFontSize JavaScript object.
		activity.webView.loadUrl("javascript:newsDetailFontSize.webViewResize(" +
				"document.body.getBoundingClientRect().height)");
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loadingView.setVisibility(View.GONE);
		// On error both views are hidden, so neither the spinner nor the article is visible.
		activity.contentView.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("NewsDetailActivity", "shouldOverrideUrlLoading=====url=====>"+url);
		// The suffix test is case-sensitive, so "a.JPG" or "a.jpg?x=1" goes to WebViewActivity
		// instead of the gallery.
		if(url.endsWith(".jpg") || url.endsWith(".png") 
				|| url.endsWith(".gif") || url.endsWith(".jpeg")) {
			
			ArrayList<AnimationRect> animationRectList = new ArrayList<AnimationRect>();
			// If several entries match, the last index wins. A URL that is not in the list opens
			// the gallery at index 0.
			int pos = 0;
			for (int i=0; i<imageUrls.size(); i++) {
				if(url.equals(imageUrls.get(i))) {
					pos = i;
				}
			}
			// A new ImageView is visible by default, so this adds one rect per URL, each taken
			// from a fresh view that is not attached to any layout.
			for (int i=0; i<imageUrls.size(); i++) {
				ImageView imageView = new ImageView(activity);
				if(imageView.getVisibility() == View.VISIBLE) {
					animationRectList.add(AnimationRect.fromView(imageView));
				}
			}
			Intent intent = GalleryAnimationActivity.newIntent(animationRectList, imageUrls, pos);
			activity.startActivity(intent);
		}else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		// Returning true stops the WebView from navigating by itself; every URL leaves through an
		// Intent.
		return true;
	}
}

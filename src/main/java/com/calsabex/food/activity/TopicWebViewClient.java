/*
 * Drives a topic WebView in TopicDetailActivity. It reapplies the day or night theme when a page
 * starts and as each resource loads, and it takes over every link tap. Taps on image URLs open a
 * gallery of the topic's imageUrls starting at the tapped picture. User space links open
 * UserInfoActivity with the space id, and all other links open in WebViewActivity.
 * shouldOverrideUrlLoading always returns true, so the WebView itself never navigates.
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
class TopicWebViewClient extends WebViewClient {

	/**
	 * The constructor replaces this empty list with the caller's list, and the gallery position is
	 * an index into it.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	final TopicDetailActivity activity;
	
	 public  TopicWebViewClient(TopicDetailActivity activity, ArrayList<String> imageUrls) {
		this.activity = activity;
		this.imageUrls=imageUrls;		
	     
	  }
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		view.getSettings().setJavaScriptEnabled(true);
		if (AppPrefs.getTheme(activity)) {
			activity.applyNightTheme();
		} else {
			activity.applyDayTheme();
		}
	    
	}



	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// This runs once per loaded resource, so the theme is applied many times for a single
		// page.
		if (AppPrefs.getTheme(activity)) {
			activity.applyNightTheme();
		} else {
			activity.applyDayTheme();
	}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}
	

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("TopicDetailActivity","shouldOverrideUrlLoading=====url=====>"+url);
		// Matching is by case-sensitive suffix only, so ".JPG" or an image URL followed by a query
		// string goes to the web page branch.
		if(url.endsWith(".jpg") ||url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".jpeg")){
			int position=0;
			ArrayList<AnimationRect> animationRects = new ArrayList<AnimationRect>();
			// If the URL appears more than once the last match wins; if it is absent, position
			// stays 0.
			for(int i=0;i<imageUrls.size();i++)
			{
				if(url.equals(imageUrls.get(i)))
					position=i;
			}
			for(int i=0;i<imageUrls.size();i++)
			{
				// One rectangle per URL is taken from a new ImageView that is not added to any
				// layout.
				ImageView imageView = new ImageView(activity);
				
					
				if(imageView.getVisibility() == View.VISIBLE){
					animationRects.add(AnimationRect.fromView(imageView));
				}
			}
			Intent intent = GalleryAnimationActivity.newIntent(
					animationRects,
					imageUrls, 
					position);
			activity.startActivity(intent);
		}else if (url.contains("http://home.forum.example/space.aspx?spaceid=")) {
			 // Removing the link prefix leaves the rest as the space id; for example, a link
			 // ending "spaceid=123" yields "123".
			 String tuid = url.replaceAll("http:\\/\\/home.forum.example\\/space.aspx\\?spaceid=", "");
             Intent intent = new Intent(activity, UserInfoActivity.class);
             intent.putExtra("spaceid", tuid);           
             activity.startActivity(intent);
            
		}else{			
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", url);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing WebViewActivity in the task come to the
			// front, closing activities above it, rather than stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		
		return true;
	}
	
}

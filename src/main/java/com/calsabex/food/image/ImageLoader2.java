/*
 * Static helpers that pass an image url and a target ImageView to the shared Universal Image
 * Loader instance. The plain form uses the loader's default options. The other forms take display
 * options from ImageLoaderHelper for a fallback drawable resource. The rounded form copies those
 * options into a new builder and adds a corner-rounding displayer on top.
 */
package com.calsabex.food.image;

import android.widget.ImageView;

import com.calsabex.food.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 列表与详情图片的加载入口
 */
public class ImageLoader2 {

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void displayImage(String url, ImageView imageView, int fallbackResId) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.options(fallbackResId));
	}

	public static void displayRounded(String url, ImageView imageView, int fallbackResId) {
		// A new options object is built from the fallback options, and only the displayer is
		// swapped. RoundedBitmapDisplayer(12) rounds the corners with a 12-pixel radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderHelper.options(fallbackResId))
				.displayer(new RoundedBitmapDisplayer(12))
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}

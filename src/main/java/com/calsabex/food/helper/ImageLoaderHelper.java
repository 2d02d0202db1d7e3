/*
 * Builds Universal Image Loader display options that use one placeholder for loading, for empty
 * URIs and for failures.
 */
package com.calsabex.food.helper;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的默认显示选项，ImageLoader2在此基础上设置占位图
 */
public class ImageLoaderHelper {
	/**
	 * Set by the constructor; options() called before any instance exists starts from an empty
	 * builder, without memory or disk caching.
	 */
	static DisplayImageOptions defaultOptions;

	public ImageLoaderHelper(Context context) {
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	public static DisplayImageOptions options(int fallbackResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (defaultOptions != null) {
			builder.cloneFrom(defaultOptions);
		}
		return builder.showImageOnLoading(fallbackResId)
				.showImageForEmptyUri(fallbackResId)
				.showImageOnFail(fallbackResId)
				.build();
	}
}

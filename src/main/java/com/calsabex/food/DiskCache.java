/*
 * Creates an "images" folder under the app's cache directory when the cache is built, and throws
 * IOException if the folder can't be made.
 */
package com.calsabex.food;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 图片的磁盘缓存目录
 */
public class DiskCache {
	private final File directory;

	public DiskCache(Context context) throws IOException {
		directory = new File(context.getCacheDir(), "images");
		// A folder that already exists passes; mkdirs runs only when it doesn't.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
	}
}

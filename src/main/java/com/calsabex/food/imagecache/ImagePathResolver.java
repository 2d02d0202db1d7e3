/*
 * Maps an image url and ImageType to a file path under the app's cache directory, and copies a
 * cached file into the public Pictures folder. getPath only computes a path: it creates no
 * directory and does not check that the file exists. saveToGallery copies through an 8 KB buffer
 * and then asks the media scanner to index the copy.
 */
package com.calsabex.food.imagecache;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.calsabex.food.AppGl;
import com.calsabex.food.net.RequestCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded pictures are kept: one file per url and image type under the app's cache
 * folder, named by the url's md5 with the url's extension.
 */
public class ImagePathResolver {

	public static String getPath(String url, ImageType type) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		File dir = new File(AppGl.getAppContext().getCacheDir(), "images" + File.separator + type.name());
		return new File(dir, RequestCodec.md5(url) + extension(url)).getAbsolutePath();
	}

	private static String extension(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
	}

	/**
	 * Copies the picture into the device's Pictures folder and lets the media scanner add it to
	 * the photo library. False when the file is missing or cannot be copied.
	 */
	public static boolean saveToGallery(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		// The copy keeps the cache file's name, so saving the same picture twice overwrites the
		// earlier copy.
		File dest = new File(dir, new File(path).getName());
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written copy is deleted so no truncated file is left in Pictures.
			dest.delete();
			return false;
		}
		MediaScannerConnection.scanFile(AppGl.getAppContext(), new String[]{dest.getAbsolutePath()}, null, null);
		return true;
	}
}

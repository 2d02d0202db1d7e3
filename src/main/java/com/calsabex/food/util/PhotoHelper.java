/*
 * Static entry points that launch the camera or image picker for a result. cameraPath is shared
 * static state: openCamera sets it, and the result handler reads it later.
 */
package com.calsabex.food.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera or the gallery for a photo. The caller's onActivityResult gets
 * REQUEST_CAMERA (the photo is at cameraPath) or REQUEST_ALBUM (the chosen image's Uri in the
 * data; PhotoPicker.getFilePath turns it into a path).
 */
public class PhotoHelper {
	public static final int REQUEST_CAMERA = 3;
	public static final int REQUEST_ALBUM = 4;

	/** Where the last openCamera asked the camera to write its photo. */
	public static String cameraPath;

	public static void openCamera(Activity activity) {
		// A timestamp in the name gives each capture a new file in the external cache directory.
		File file = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		// Each call overwrites this, so only the most recent capture's path is kept.
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size photo to this file instead of
		// returning it in the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}
}

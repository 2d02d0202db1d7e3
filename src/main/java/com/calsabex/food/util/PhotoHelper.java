package com.calsabex.food.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera or the system album for a result; the camera writes to the file whose path
 * getCameraPath() gives.
 */
public class PhotoHelper {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 3;

	private static String cameraPath;

	public static void openCamera(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** The file of the last photo taken through openCamera. */
	public static String getCameraPath() {
		return cameraPath;
	}

	public static void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}
}

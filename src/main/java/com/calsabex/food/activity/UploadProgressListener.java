/*
 * Turns the bytes sent for one file into a percentage on the upload activity's current
 * progressImageView.
 */
package com.calsabex.food.activity;

import com.calsabex.food.imagecache.CacheCallback;

import java.io.File;

class UploadProgressListener implements CacheCallback {

	final ImageUploadTask2 task;
	final File file;

	UploadProgressListener(ImageUploadTask2 task, File file) {
		this.task = task;
		this.file = file;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onProgress(long sentBytes) {
		// The percentage is sentBytes divided by the file's length: 250000 of 1000000 bytes gives
		// 25.
		task.activity.progressImageView
				.setProgress((int) (((double) sentBytes / (double) file
						.length()) * 100D));
	}
}

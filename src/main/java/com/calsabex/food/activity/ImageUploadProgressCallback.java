/*
 * One instance per image being uploaded. onProgress writes the percentage sent into the activity's
 * progress view, and onFinish reports the image's position and the total count through the task.
 * Only the size of the list is ever read.
 */
package com.calsabex.food.activity;

import com.calsabex.food.imagecache.CacheCallback;

import java.io.File;
import java.util.List;

/**
 * Relays upload progress for one image to its progress view and to the task.
 */
class ImageUploadProgressCallback implements CacheCallback {
    final ImageUploadTask task;
    final int index;
    final List list;
    final File file;

    ImageUploadProgressCallback(ImageUploadTask task, int index, List list, File file) {
        this.task = task;
        this.index = index;
        this.list = list;
        this.file = file;
    }

    @Override
    public void onFinish() {
        // Reports "n" of "total", with n counting from 1. For example, index 0 of 3 images gives
        // "1" and "3".
        this.task.reportProgress(new String[]{"" + (this.index + 1), "" + this.list.size()});
    }

    @Override
    public void onProgress(long bytesWritten) {
        // Gives the percentage of the file sent. For example, 512 of 2048 bytes gives 25.
        this.task.activity.progressView.setProgress((int) ((double) bytesWritten / (double) this.file.length() * 100.0D));
    }
}

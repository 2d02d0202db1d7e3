/*
 * Holds only the ImageUploadTask, whose activity hosts the toast; run() always shows the same
 * fixed message and uses no data from the reply.
 */
package com.calsabex.food.activity;

import com.calsabex.food.widget.CustomToast;

/**
 * Shows the fixed error toast on the UI thread when an upload gets no reply.
 */
class ShowImageUploadNetworkErrorRunnable implements Runnable {
    final ImageUploadTask task;

    ShowImageUploadNetworkErrorRunnable(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CustomToast.showMessage(this.task.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
    }
}

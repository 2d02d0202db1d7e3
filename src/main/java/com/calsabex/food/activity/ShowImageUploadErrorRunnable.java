/*
 * Carries one failed upload reply and its ImageUploadTask, so that run(), executed later, can
 * toast the reply's error message over the task's activity.
 */
package com.calsabex.food.activity;

import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.widget.CustomToast;

/**
 * Shows the server's error message. It is posted to the UI thread because the upload loop runs in
 * the background.
 */
class ShowImageUploadErrorRunnable implements Runnable {
    final ImageUploadTask task;
    final TopicPicRes res;

    ShowImageUploadErrorRunnable(ImageUploadTask task, TopicPicRes res) {
        this.task = task;
        this.res = res;
    }

    @Override
    public void run() {
        CustomToast.showMessage(this.task.activity, this.res.getError_msg());
    }
}

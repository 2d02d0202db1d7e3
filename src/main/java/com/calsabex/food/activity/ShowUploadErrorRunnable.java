/*
 * Shows the server's error message from an upload reply as a toast; ImageUploadTask2 posts it to
 * the UI thread when a picture's result is "error".
 */
package com.calsabex.food.activity;

import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.widget.CustomToast;

class ShowUploadErrorRunnable implements Runnable {

	final ImageUploadTask2 task;
	final TopicPicRes res;

	ShowUploadErrorRunnable(ImageUploadTask2 task, TopicPicRes res) {
		this.task = task;
		this.res = res;
	}

	@Override
	public void run() {
		CustomToast.showMessage(task.activity, res.getError_msg());
	}
}

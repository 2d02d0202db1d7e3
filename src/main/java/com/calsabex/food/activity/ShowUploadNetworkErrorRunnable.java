/*
 * Shows the network-error toast for ImageUploadTask2, which posts it to the UI thread when an
 * upload gets no reply text.
 */
package com.calsabex.food.activity;

import com.calsabex.food.widget.CustomToast;

class ShowUploadNetworkErrorRunnable implements Runnable {

	final ImageUploadTask2 task;

	ShowUploadNetworkErrorRunnable(ImageUploadTask2 task) {
		this.task = task;
	}

	@Override
	public void run() {
		CustomToast.showMessage(task.activity, "服务器或网络异常");
	}
}

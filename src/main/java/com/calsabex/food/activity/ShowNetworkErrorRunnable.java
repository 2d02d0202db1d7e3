/*
 * Shows the network-error toast on a CateringListTask's activity; the task posts it to the UI
 * thread when the reply is empty.
 */
package com.calsabex.food.activity;

import com.calsabex.food.widget.CustomToast;

class ShowNetworkErrorRunnable implements Runnable {

	final CateringListTask task;

	ShowNetworkErrorRunnable(CateringListTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		CustomToast.showMessage(task.activity, "服务器或网络异常");
	}
}

/*
 * Shows the network-error toast on the task's activity; PickListLoadTask posts it through
 * runOnUiThread.
 */
package com.calsabex.food.activity;

import com.calsabex.food.widget.CustomToast;

class ShowErrorRunnable implements Runnable {
	final PickListLoadTask task;
	ShowErrorRunnable(PickListLoadTask task) {
		this.task=task;
	}
	
	public void run() {
		CustomToast.showMessage(task.activity, "服务器或网络异常");
	}
}

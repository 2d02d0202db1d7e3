/*
 * Posts a new event from the fields of EventEditActivity and closes the screen when the server
 * reports success. A loading dialog is stored on the activity in onPreExecute and dismissed in
 * onPostExecute. doInBackground reads every form field and the uploaded image addresses, and sends
 * them as "info.item.post".
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class EventPublishTask extends AsyncTask<String, Void, String> {

	private final EventEditActivity activity;

	public EventPublishTask(EventEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionkey", AppPrefs.getSession(activity));
		// The form text is read here on the background thread, so the values sent are whatever the
		// fields hold when the task runs.
		map.put("cid", activity.categoryId);
		map.put("title", activity.titleEdit.getText().toString());
		map.put("address", activity.addressEdit.getText().toString());
		map.put("tel", activity.telEdit.getText().toString());
		map.put("content", activity.contentEdit.getText().toString());
		map.put("contacts", activity.contactsEdit.getText().toString());
		map.put("price", activity.priceEdit.getText().toString());
		// 图片
		if (activity.uploadedImages.size() > 0) {
			for (String item : activity.uploadedImages.values()) {
				// Each address is appended to activity.picList followed by "|".
				activity.picList = activity.picList + item + "|";
			}
			// Cuts off the last character, the trailing "|", so "a.jpg|b.jpg|" goes out as
			// "a.jpg|b.jpg". piclist is omitted when no images were uploaded.
			map.put("piclist", activity.picList.substring(0, activity.picList.length() - 1));
		}

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup("info.item.post", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Kept on the activity rather than in the task so onPostExecute can dismiss the same
		// dialog.
		activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
		if (!TextUtils.isEmpty(result)) {
			// Raw substring check. A reply without "success" leaves the screen open with no
			// message.
			if (result.contains("success")) {
				CustomToast.showMessage(activity, "发布成功");
				activity.finish();
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

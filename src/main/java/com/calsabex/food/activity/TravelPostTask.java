/*
 * Publishes a travel post from TravelEditActivity's form through the backup API. onPreExecute
 * shows a publishing dialog and stores it on the activity. The background step reads every form
 * field into the request. onTravelPosted dismisses that dialog and finishes the activity when the
 * reply text contains "success". An empty reply shows a network error toast, and any other reply
 * leaves the form open with no message.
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

public class TravelPostTask extends AsyncTask<String, Void, String> {
	final TravelEditActivity activity;

	public TravelPostTask(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return postTravel(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onTravelPosted(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = DialogHelper.getInstance().showTopMessageDialog(
				activity, "正在发布...");

	}

	protected String postTravel(String... params) {
		String response = null;
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));

		// activity.category must be set before execute, or this line throws on the background
		// thread. The form views are all read here, off the UI thread.
		properties.put("cid", activity.category.getCid());
		properties.put("title", activity.titleEdit.getText().toString());
		// selectedType is the spinner position kept by TravelTypeTask's listener, sent as text;
		// for example, 2 becomes "2".
		properties.put("traveltype", activity.selectedType + "");
		properties.put("starttime", activity.startTimeText.getText().toString());
		properties.put("endtime", activity.endTimeText.getText().toString());
		properties.put("tags", activity.tagsEdit.getText().toString());
		properties.put("tel", activity.telEdit.getText().toString());
		// Content is left out when empty, while every other field is sent even when blank.
		if (!TextUtils.isEmpty(activity.contentEdit.getText().toString()))
			properties.put("content", activity.contentEdit.getText().toString());
		properties.put("contacts", activity.contactsEdit.getText().toString());
		try {
			response = HttpApiClient.sendRequestToBackup("info.item.post",
					properties);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	protected void onTravelPosted(String result) {
		super.onPostExecute(result);
		// The dialog lives on the activity, so this closes the one created in onPreExecute.
		DialogHelper.getInstance().dismissDialog(activity.progressDialog);
		if (!TextUtils.isEmpty(result)) {

			// This is a substring test on the whole reply, not a parsed result field.
			if (result.contains("success")) {
				CustomToast.showMessage(activity, "发布成功");
				activity.finish();
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}

}

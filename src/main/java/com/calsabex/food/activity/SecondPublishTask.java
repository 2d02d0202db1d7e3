/*
 * Publishes the item edited in SecondEditActivity1. onPreExecute shows a publishing dialog.
 * submitItem reads the form fields, sale type and uploaded picture references and posts them as
 * "forsale.item.post" on the worker thread. handlePublishResult dismisses the dialog, then either
 * finishes the activity or shows a failure or network-error toast.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SecondPublishTask extends AsyncTask<Void, Void, String> {

	final SecondEditActivity1 activity;
	private LoadingDialog progressDialog;

	public SecondPublishTask(SecondEditActivity1 activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return submitItem(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handlePublishResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
	}

	protected String submitItem(Void... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("cid", activity.category.getCid());
		// The form values are sent exactly as typed, empty fields included.
		properties.put("title", activity.titleEdit.getText().toString());
		properties.put("description", activity.descriptionEdit.getText().toString());
		properties.put("price", activity.priceEdit.getText().toString());
		properties.put("type", activity.saleType + "");
		properties.put("address", activity.addressEdit.getText().toString());
		properties.put("phone", activity.phoneEdit.getText().toString());
		// Uploaded picture references are appended to activity.picList, each followed by "|", and
		// the final separator is cut off: values a and b add a|b| and send a|b. With no uploads,
		// piclist is omitted.
		if(activity.uploadedPics.size()>0){
			for (String pic : activity.uploadedPics.values()) {
				activity.picList = activity.picList + pic + "|";
			}
			properties.put("piclist",activity.picList.substring(0, activity.picList.length()-1));
		}
		String resp = null;
		try {
			resp = HttpApiClient.sendRequestToDefaultServer("forsale.item.post", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resp;
	}

	protected void handlePublishResult(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if (!TextUtils.isEmpty(result)) {
			// Success is a substring match on the raw reply, and on success the activity is
			// finished after the toast.
			if (result.contains("success")) {
				CustomToast.showMessage(activity, "发布成功");
				activity.finish();
			} else {
				CustomToast.showMessage(activity, "发布失败");
			}
			
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

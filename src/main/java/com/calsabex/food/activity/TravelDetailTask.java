/*
 * Loads one travel item for TravelDetailActivity from the backup API. onPreExecute shows a loading
 * dialog, and the background step requests the item by the id passed to execute.
 * onItemDetailLoaded dismisses the dialog. When the reply text contains "success", it stores the
 * image base URL and the info JSON on the activity, then calls showDetail with the parsed item and
 * its comments. An empty reply shows a network error toast. A non-empty reply without "success"
 * does nothing.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelDetailTask extends AsyncTask<String, Void, String> {
	final TravelDetailActivity activity;
	private LoadingDialog progressDialog;

	public TravelDetailTask(TravelDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchItemDetail(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onItemDetailLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(
				activity, "正在加载...");
	}

	protected String fetchItemDetail(String... params) {
		String response = null;
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		// execute must be given the item id; with no argument the background step throws.
		properties.put("itemid", params[0]);
		try {
			response = HttpApiClient.sendRequestToBackup("info.item.view",
					properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	protected void onItemDetailLoaded(String result) {
		super.onPostExecute(result);
		// Dismissed before any check, so the dialog closes on every outcome.
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if (!TextUtils.isEmpty(result)) {
			// This is a substring test on the whole text, not a check of a result field, so
			// "success" anywhere in the reply passes.
			if (result.contains("success")) {
				try {
				
					// The reply is parsed again for each field. The first field missing stops the
					// rest and jumps to the catch.
					activity.imgBaseUrl = new JSONObject(result)
					.getString("imgbaseurl");
				
					activity.infoJson = new JSONObject(result)
					.getString("info");

					YPDetail detail = new Gson().fromJson(
							activity.infoJson, YPDetail.class);

					String commentJson = new JSONObject(result)
							.getString("commentlist");

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<YPMSGItem>>() {
					}.getType();
					List<YPMSGItem> comments = gson.fromJson(commentJson, type);
					activity.showDetail(detail, comments);
				} catch (JSONException e) {			
					e.printStackTrace();
					 YPDetail detail = new Gson().fromJson(activity.infoJson, YPDetail.class);
					activity.showDetail(detail, null);
				}

			}

		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}

}

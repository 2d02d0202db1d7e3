/*
 * Loads one item's details and comments into SecondDetailActivity. onPreExecute shows a loading
 * dialog kept in progressDialog. fetchDetail posts the session key, the item id given to execute
 * and activity.secondItem's cid to "forsale.item.view". handleDetailResult dismisses the dialog,
 * stores the reply's "list" object in activity.detail and passes the "listcomment" array to
 * activity.showComments.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.SecondDetail;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondDetailTask extends AsyncTask<String, Void, String> {

	private final SecondDetailActivity activity;
	private LoadingDialog progressDialog;

	public SecondDetailTask(SecondDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchDetail(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleDetailResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}

	protected String fetchDetail(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		// execute must receive the item id as its first argument, and activity.secondItem must
		// already be set because its cid is read here.
		properties.put("itemid", params[0]);
		properties.put("cid", activity.secondItem.getCid());
		String resp = null;
		try {
			resp = HttpApiClient.sendRequestToDefaultServer("forsale.item.view", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resp;
	}

	protected void handleDetailResult(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if (!TextUtils.isEmpty(result)) {
			// Success is judged by the raw text containing "success" anywhere, not by a parsed
			// field; a non-empty reply without it shows no message at all.
			if (result.contains("success")) {
				try {
					JSONObject json = new JSONObject(result);
					String detailJson = json.getString("list");

					activity.detail = new Gson().fromJson(detailJson, SecondDetail.class);
					// The reply is parsed again for the comments. Because detail is assigned
					// first, a missing "listcomment" key leaves activity.detail set while
					// showComments is never called.
					String commentJson = new JSONObject(result).getString("listcomment");
					List<SecondList> comments = new Gson().fromJson(commentJson, new TypeToken<ArrayList<SecondList>>() {
					}.getType());
					activity.showComments(comments);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

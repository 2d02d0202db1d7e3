/*
 * Fetches the category list for SecondActivity and shows it in the category list view.
 * onPreExecute stores a loading dialog in activity.loadingDialog. fetchCategories then posts the
 * session key with method "forsale.category.children" on the worker thread and returns the raw
 * reply. showCategories dismisses that dialog before parsing the "list" array into
 * activity.categories and a new ParentCategoryAdapter, and any empty or malformed reply reveals
 * activity.errorView instead.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.ParentCategoryAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SecondCategoryTask extends AsyncTask<Void, Void, String> {

	final SecondActivity activity;

	SecondCategoryTask(SecondActivity activity) {
		this.activity=activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchCategories(params);
	}

	@Override
	protected void onPostExecute(String result) {
			showCategories(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}
	 

	protected String fetchCategories(Void... params) {
		// The session key comes from AppPrefs. An encoding failure leaves resp null, which
		// showCategories handles like a network error.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey",AppPrefs.getSession(activity));
		String resp = null;
		try {
			resp = HttpApiClient.sendRequestToDefaultServer("forsale.category.children", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resp;
	}

	protected void showCategories(String response) {
		DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String list = json.getString("list");

				// A new adapter is built on every successful load, replacing whatever the list
				// showed before.
				activity.categories = new Gson().fromJson(list, new TypeToken<ArrayList<ParentCategory>>() {
				}.getType());
				activity.categoryAdapter = new ParentCategoryAdapter(activity.categories, activity);
				activity.categoryList.setAdapter(activity.categoryAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
				activity.errorView.setVisibility(View.VISIBLE);
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
			activity.errorView.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(response);
	}
}

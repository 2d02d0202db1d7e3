/*
 * Runs a keyword search off the UI thread and fills the results list of
 * SecondSearchResultActivity. onPreExecute shows a loading dialog, and doInBackground sends the
 * first parameter as "keywords" to the "forsale.item.search" method. onPostExecute hands the raw
 * reply to showSearchResult, which dismisses the dialog, parses the "list" array with Gson and
 * installs a new SearchItemAdapter. The dialog field is set in onPreExecute and read in
 * showSearchResult, so both run on the same task instance.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.SearchItemAdapter;
import com.calsabex.food.bean.SecondSearchItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义 {@link AsyncTask} 用于搜索的任务
 * 
 */

class SearchResultTask extends AsyncTask<String, Integer, String> {
	/**
	 * Activity whose searchAdapter and resultListView fields this task writes on the UI thread.
	 */
	final SecondSearchResultActivity activity;
	/**
	 * Loading 对话框
	 */
	private LoadingDialog loadingDialog;

	SearchResultTask(SecondSearchResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return searchInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		this.showSearchResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}

	/**
	 * Runs on the background thread, and only params[0] is read, so execute must get at least one
	 * argument. Any exception from the request is printed and leaves the result null, which
	 * showSearchResult reports as a server or network error.
	 */
	protected String searchInBackground(String... params) {
		String searchContent = params[0];
		String result = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("keywords", searchContent);
		try {
			result = HttpApiClient.sendRequestToDefaultServer("forsale.item.search", maps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the UI thread with the reply from searchInBackground. A reply without "list" leaves
	 * the list empty and shows the no-results toast. A JSON parse failure only prints the stack
	 * trace and shows no message.
	 */
	protected void showSearchResult(String result) {
		// Dismissed first so the dialog closes on every outcome, errors included.
		loadingDialog.dismiss();
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				List<SecondSearchItem> tempList = new ArrayList<SecondSearchItem>();
				Gson gson = new Gson();
				if (json.has("list")) {
					/**
					 * com.google.gson.reflect.TypeToken是个类型转换类，gson根据TypeToken的具体参数来判断converter的类型
					 */
					tempList.clear();
					tempList = gson.fromJson(json.getString("list"), new TypeToken<List<SecondSearchItem>>() {
					}.getType());
				}
				if (tempList.size() > 0) {
					// A new adapter replaces the old one on each search, so earlier results are
					// not kept.
					activity.searchAdapter = new SearchItemAdapter(tempList,activity);
					activity.resultListView.setAdapter(activity.searchAdapter);	
				} else {
					CustomToast.showMessage(activity, "暂无搜索结果");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		super.onPostExecute(result);
	}

}

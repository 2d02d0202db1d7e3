/*
 * Runs a keyword search off the UI thread and shows the matches as suggestions in
 * SecondSearchActivity. doInBackground sends params[0] as "keywords" to the "forsale.item.search"
 * method. onPostExecute passes the reply to showSearchResult, which parses the "list" array with
 * Gson, builds a SuggestionAdapter and swaps the default layout for the suggestion list. Unlike
 * SearchResultTask, it shows no loading dialog.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.SuggestionAdapter;
import com.calsabex.food.bean.SecondSearchItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义 {@link AsyncTask} 搜索任务
 * 
 */

class SearchTask extends AsyncTask<String, Integer, String> {

	final SecondSearchActivity activity;

	SearchTask(SecondSearchActivity activity) {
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

	/**
	 * Background thread; only the first parameter is used. Any exception is printed and leaves the
	 * result null.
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
	 * A null or empty reply gives the network toast. A reply with no "list", or an empty one,
	 * gives the no-results toast, and JSON errors are only printed. The layouts switch only when
	 * at least one item came back, so otherwise the default view stays up.
	 */
	protected void showSearchResult(String result) {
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
					// The adapter gets the trimmed text now in the search box, not the text sent
					// with the request, so text typed while the request ran is what it receives.
					activity.suggestionAdapter = new SuggestionAdapter(activity, tempList, activity.searchEdit.getText().toString().trim());
					activity.suggestionListView.setAdapter(activity.suggestionAdapter);
					activity.suggestionLayout.setVisibility(View.VISIBLE);
					activity.defaultLayout.setVisibility(View.GONE);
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

/*
 * Loads one page of list items off the UI thread and merges it into SecondListActivity's list.
 * fetchList builds the request from the activity's refresh flag, page, category, area, order, type
 * and keywords, calls the server method named by params[0] and decodes the "list" array with Gson.
 * showResults then replaces or appends to dataList, turns scroll loading on or off and closes the
 * pull-to-refresh indicators. The activity's isSearch flag is shared between them: fetchList sets
 * it when keywords are present, and showResults reads it and then resets it to false.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义 {@link AsyncTask}, 加载列表数据
 * 
 */

public class SecondListTask extends AsyncTask<String, Integer, ArrayList<SecondList>> {
	/**
	 * Activity whose paging flags, filters, list data and list view this task reads and writes.
	 */
	private final SecondListActivity activity;

	public SecondListTask(SecondListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected ArrayList<SecondList> doInBackground(String... params) {
		return fetchList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<SecondList> result) {

		this.showResults(result);
	}

	/**
	 * Runs on the background thread, and params[0] is the API method name. A refresh always asks
	 * for page 1. Otherwise the activity's page value is sent as it stands, and this task never
	 * advances it.
	 */
	protected ArrayList<SecondList> fetchList(String... params) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("count", 25 + "");
		if (activity.isRefresh) {
			maps.put("page", 1 + "");
		} else {
			maps.put("page", activity.page + "");
		}
		maps.put("cid", activity.cid);
		maps.put("areaid", activity.areaId);
		maps.put("order", activity.order + "");
		maps.put("type", activity.type + "");
		if (!TextUtils.isEmpty(activity.keywords)) {
			maps.put("keywords", activity.keywords);
			// Written on the background thread and read later by showResults on the UI thread.
			activity.isSearch = true;//设置当前是搜索状态
		}
		String result = null;
		try {
			result = HttpApiClient.sendRequestToDefaultServer(params[0], maps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// The parse sits in finally, so it runs whether or not the encoding exception was
			// thrown. A reply missing "list" throws JSONException and ends in null.
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result);
					String allData = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(allData, new TypeToken<ArrayList<SecondList>>() {
					}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Toasts must be shown on the UI thread, so this one is posted from the background
				// thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}

		}
		return null;
	}

	protected void showResults(ArrayList<SecondList> data) {
		if (data != null && data.size() > 0) {
			if (activity.isRefresh) {
				activity.dataList.clear();
			}
			activity.dataList.addAll(data);
			activity.adapter.notifyDataSetChanged();
			// A page of fewer than the 25 asked for is the last page and stops scroll loading.
			if (data.size() < 25) {
				activity.refreshListView.setScrollLoadEnabled(false);
				activity.refreshListView.setHasMoreData(false);
			} else {
				activity.refreshListView.setScrollLoadEnabled(true);
				activity.refreshListView.setHasMoreData(true);
			}
		} else {
			// An empty search clears the list. An empty later page keeps the existing items and
			// stops further paging; a failed one (null) only keeps them.
			if (activity.isSearch && activity.isRefresh) {
				activity.dataList.clear();
				activity.adapter.notifyDataSetChanged();
				CustomToast.showMessage(activity, "没有找到搜索结果");
			} else if (data != null) {
				CustomToast.showMessage(activity, "没有更多了");
				activity.refreshListView.setScrollLoadEnabled(false);
				activity.refreshListView.setHasMoreData(false);
			}
		}

		// Cleared after every load so the next plain page load is not treated as a search.
		activity.isSearch = false;
		// Both indicators are completed whichever gesture started the load, so neither is left
		// spinning.
		activity.refreshListView.onPullDownRefreshComplete();
		activity.refreshListView.onPullUpRefreshComplete();
		activity.refreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshListView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(data);
	}
}

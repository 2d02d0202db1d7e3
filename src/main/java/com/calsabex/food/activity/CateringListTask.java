/*
 * Fetches one page of up to 20 restaurant list items for CategoryCateringActivity and merges it
 * into that screen. The background step builds the request from the activity's filter fields,
 * sends it to the API method named by params[0], and parses the reply's "list" array with Gson.
 * The UI step updates cateringList, the adapter, the pull-to-refresh paging flags and the map
 * markers. The task reads and writes activity fields directly, so isRefresh, page and searchKey
 * must be set before execute; searchKey is cleared and isSearch reset once results are shown.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CateringListTask extends AsyncTask<String, Void, ArrayList<CateringListItem>> {

	final CategoryCateringActivity activity;

	public CateringListTask(CategoryCateringActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<CateringListItem> doInBackground(String... params) {
		return loadCateringList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<CateringListItem> result) {
		showCateringList(result);
	}

	protected ArrayList<CateringListItem> loadCateringList(String... params) {
		String response = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("count", "20");
		// A refresh always asks for page 1; otherwise the activity's page counter is sent
		// unchanged, so the caller must advance it.
		if (activity.isRefresh)
			param.put("page", "1");
		else
			param.put("page", activity.page + "");
		param.put("busid", activity.busId);
		param.put("cid", activity.categoryId);
		param.put("areaid", activity.areaId);
		param.put("lat", activity.latitude);
		param.put("lng", activity.longitude);
		param.put("dis", activity.distance + "");
		param.put("order", activity.order + "");
		// A non-empty search key marks this run as a search, which changes what showCateringList
		// does when nothing comes back.
		if (!TextUtils.isEmpty(activity.searchKey)) {
			param.put("skey", activity.searchKey);
			activity.isSearch = true;
		}
		param.put("neardis", activity.nearDistance);
		try {
			response = HttpApiClient.sendRequestToBackup(params[0], param);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 response 为空，同样提示网络异常
			if (!TextUtils.isEmpty(response)) {
				// Parsing sits in finally, so it is also reached after an encoding exception;
				// response is then still null and the else branch shows the error toast.
				try {
					JSONObject json = new JSONObject(response);
					String data = json.getString("list");
					Gson gson = new Gson();
					ArrayList<CateringListItem> dataList = gson.fromJson(data,
							new CateringListTypeToken(this).getType());
					return dataList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// This runs on the worker thread, so the toast is posted to the UI thread.
				activity.runOnUiThread(new ShowNetworkErrorRunnable(this));
			}
		}
		// Null is reached after an empty reply or a JSONException, such as a missing "list" key;
		// showCateringList handles it like an empty page.
		return null;
	}

	protected void showCateringList(ArrayList<CateringListItem> result) {
		// The search key is used once: it is cleared first so the next load is a normal listing.
		activity.searchKey = "";
		if (result != null && result.size() > 0) {
			// 下拉刷新
			if (activity.isRefresh) {
				// A refresh replaces the list instead of appending to it.
				activity.cateringList.clear();
				activity.listView.setSelection(0);
			}
			activity.cateringList.addAll(result);
			activity.cateringAdapter.notifyDataSetChanged();

			if (activity.isRefresh)
				activity.listView.setSelection(0);

			// A page shorter than the requested 20 is taken as the last one, so scroll loading
			// stops and the footer is added. For example, 13 items end paging, while exactly 20
			// leave more pages possible.
			if (result.size() < 20) {
				activity.pullRefreshListView.setScrollLoadEnabled(false);
				activity.pullRefreshListView.setHasMoreData(false);
				activity.listView.addFooterView(activity.footerView);
			} else {
				activity.pullRefreshListView.setScrollLoadEnabled(true);
				activity.pullRefreshListView.setHasMoreData(true);
			}
			// Markers are only rebuilt when the map's marker list exists.
			if (activity.markerList != null)
				activity.updateMarkers();

		} else {
			if(activity.markerList != null){
				activity.markerList.clear();
			}
			

			// An empty search result empties the list, while an empty normal page keeps the loaded
			// items and only stops paging.
			if (activity.isSearch) {
				activity.cateringList.clear();
				activity.cateringAdapter.notifyDataSetChanged();
				CustomToast.showMessage(activity,
						"没有找到搜索结果");
			} else {
				CustomToast
						.showMessage(activity, "没有更多了");
				activity.pullRefreshListView.setScrollLoadEnabled(false);
				activity.pullRefreshListView.setHasMoreData(false);
			}
		}
		activity.isSearch = false;
		// Both indicators are closed, whichever direction started the load.
		activity.pullRefreshListView.onPullDownRefreshComplete();
		activity.pullRefreshListView.onPullUpRefreshComplete();
		activity.pullRefreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullRefreshListView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(result);
	}
}

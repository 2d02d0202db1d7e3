/*
 * Loads one page of events for EventListActivity, filtered by category, area, distance, sort order
 * and an optional search key, and shows it. doInBackground sends the activity's filter fields plus
 * app-wide coordinates, parses the reply's "list" with Gson, and on an empty reply posts a
 * network-error toast itself. onPostExecute separates an empty search, an empty page and a filled
 * page, and adjusts paging. On every outcome it then clears the searching flag and completes both
 * refresh directions.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListLoadTask extends AsyncTask<String, Void, ArrayList<EventListItem>>{

	final EventListActivity activity;
	
	public EventListLoadTask(EventListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ArrayList<EventListItem> doInBackground(String... urls) {
		HashMap<String, String> params = new HashMap<String, String>();
		// 20 per page here matches the size check in onPostExecute.
		params.put("count", "20");
		if(activity.isRefreshing) {
			params.put("page", "1");
		} else {
			params.put("page", activity.pageIndex + "");
		}
		params.put("cid", activity.categoryId);
		params.put("areaid", activity.areaId);
		params.put("lat", AppGl.getInstance().getLatitude() + "");
		params.put("lng", AppGl.getInstance().getLongitude() + "");
		params.put("dis", activity.distance + "");
		params.put("order", activity.sortOrder + "");
		// A non-empty search key is sent as "skey" and marks the activity as searching;
		// onPostExecute reads that flag and resets it.
		if(!TextUtils.isEmpty(activity.searchKey)) {
			params.put("skey", activity.searchKey);
			activity.searching = true;
		}
		
		String response = null;
		try {
			response = HttpApiClient.sendRequestToBackup(urls[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}finally {
			if(!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					String result = json.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(result, new TypeToken<ArrayList<EventListItem>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// doInBackground runs off the UI thread, so the toast is posted through
				// runOnUiThread; onPostExecute then still receives null.
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<EventListItem> result) {
		super.onPostExecute(result);
		// Null here also means the request or parse failed, so this branch runs after the error
		// toast as well.
		if(result == null || result.size() <= 0) {	// 如果没有更多了
			if(activity.searching && activity.isRefreshing) {
				// An empty search result empties the list. An empty later page only stops further
				// loading; an empty first page (e.g. another area) empties the list too.
				activity.events.clear();
				activity.eventAdapter.notifyDataSetChanged();
				CustomToast.showMessage(activity, "没有找到搜索结果");
			} else {
				// Outside a refreshing search, old rows are dropped only on a refresh, and paging
				// is always switched off.
				if(activity.isRefreshing) {
					activity.events.clear();
					activity.eventAdapter.notifyDataSetChanged();
				}
				CustomToast.showMessage(activity, "没有更多了");
				activity.refreshView.setScrollLoadEnabled(false);
				activity.refreshView.setHasMoreData(false);
			}
		} else {	// 还有更多
			if(activity.isRefreshing) {
				activity.events.clear();
				activity.listView.setSelection(0);
			} 
			activity.events.addAll(result);
			activity.eventAdapter.notifyDataSetChanged();
			if(activity.isRefreshing) {
				activity.listView.setSelection(0);
			}
			// Fewer than 20 items marks the last page: 7 items, for example, turn pull-up loading
			// off and add footerView below the list.
			if(result.size() < 20) {
				activity.refreshView.setScrollLoadEnabled(false);	// 上拉加载更多
				activity.refreshView.setHasMoreData(false);
				activity.listView.addFooterView(activity.footerView);
			} else {
				activity.refreshView.setScrollLoadEnabled(true);	// 上拉加载更多
				activity.refreshView.setHasMoreData(true);
			}
		}
		// Reset on every outcome; the next doInBackground sets it again only if searchKey is still
		// non-empty.
		activity.searching = false;
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}

}

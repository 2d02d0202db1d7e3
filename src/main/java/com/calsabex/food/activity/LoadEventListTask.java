/*
 * Loads one page of events for a TravelListActivity and merges it into the activity's eventList.
 * The request combines paging (20 per page, page 1 on refresh), the category id, the current
 * coordinates from AppGl, sort order, start time and optional travel-type and search filters. The
 * reply's "list" array is parsed with Gson on the worker thread. The UI step replaces or appends
 * rows, decides whether more pages exist and ends both pull-refresh animations.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadEventListTask  extends AsyncTask<String , Void, ArrayList<EventListItem>> {

	final TravelListActivity activity;

	public LoadEventListTask(TravelListActivity activity) {
		this.activity = activity;
		}

	@Override
	protected ArrayList<EventListItem> doInBackground(String... params) {
		return fetchEventList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<EventListItem> result) {
		applyEventList(result);
	}

	
	protected ArrayList<EventListItem> fetchEventList(String... params) {
		ArrayList<EventListItem> list = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", "20");
		if (activity.isRefresh) {
			map.put("page", "1");
		} else {
			map.put("page", "" + activity.page);
		}
		
		map.put("cid", activity.categoryId);
		map.put("lat", "" + AppGl.getInstance().getLatitude());
		map.put("lng", "" + AppGl.getInstance().getLongitude());
		
		map.put("order", "" + activity.order);
		map.put("starttime", "" + activity.startTime);
		// A negative travelType, such as -1, sends no traveltype parameter at all.
		if (activity.travelType >= 0) {
		  map.put("traveltype", "" + activity.travelType);
		}
		
		// The search key is sent only when non-empty, so null and "" both mean no search.
		if (!TextUtils.isEmpty(activity.searchKey)) {
			map.put("skey", activity.searchKey);
		}		
		
		String response = null;
		try {
			
			response = HttpApiClient.sendRequestToBackup(params[0], map);
		} catch (UnsupportedEncodingException e) {	
			e.printStackTrace();
		} finally {
			// Runs in finally, so a caught encoding failure arrives here with a null response and
			// takes the toast branch.
			if (!TextUtils.isEmpty(response)) {
				try {
					String json = new JSONObject(response).getString("list");
					list = new Gson().fromJson(json,
							new TypeToken<ArrayList<EventListItem>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});

			}
		}
		return list;
	}

	protected void applyEventList(ArrayList<EventListItem> result) {
		super.onPostExecute(result);
		
		if (result != null && result.size() > 0) {
			if (activity.isRefresh) {
				activity.eventList.clear();
				activity.listView.setSelection(0);
			}
			
			activity.eventList.addAll(result);
			activity.adapter.notifyDataSetChanged();
			
			// Selection is reset again after notifyDataSetChanged so that a refreshed list lands
			// on its first row.
			if (activity.isRefresh) {
				activity.listView.setSelection(0);
			}

			// Fewer than 20 items marks the last page: paging stops and the footer view is added
			// under the list; a full page of 20 keeps paging on.
			if (result.size() < 20) {
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
				activity.listView.addFooterView(activity.footerView);
			} else {
				activity.pullListView.setScrollLoadEnabled(true);
				activity.pullListView.setHasMoreData(true);
			}

		} else {
			// A null or empty refresh clears the list. A load-more keeps the pages shown and ends
			// paging.
			if (activity.isRefresh) {
				activity.eventList.clear();
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
			}
		}
		// Both completions run on every path, including null or empty results.
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();

		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}
}

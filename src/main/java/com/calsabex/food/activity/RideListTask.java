/*
 * Loads one page of rides in the background and merges it into RideListActivity's list. fetchRides
 * runs on the worker thread: it builds the query from the activity's current filter fields and
 * parses the reply's "list" array. showRides runs on the UI thread and updates the activity's
 * rides, adapter and pull-to-refresh view. A refresh always asks for page 1 and replaces the rows,
 * while a load-more sends activity.page and appends.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.RideListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RideListTask extends AsyncTask<String, Void, ArrayList<RideListItem>> {

	private final RideListActivity activity;

	public RideListTask(RideListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<RideListItem> doInBackground(String... args) {
		return fetchRides(args);
	}

	@Override
	protected void onPostExecute(ArrayList<RideListItem> result) {
		showRides(result);
	}

	protected ArrayList<RideListItem> fetchRides(String... args) {

		// The page size is fixed at 20, and showRides uses the same number to decide whether
		// another page exists.
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", "20");
		if (activity.isRefresh) {
			params.put("page", "1");
		} else {
			params.put("page", activity.page + "");
		}
		params.put("cid", activity.cid);
		params.put("lat", AppGl.getInstance().getLatitude() + "");
		params.put("lng", AppGl.getInstance().getLongitude() + "");
		params.put("order", activity.order + "");
		params.put("starttime", activity.startTime + "");
		params.put("ridestatus", activity.rideStatus + "");
		// A negative rideType means no type filter, so the parameter is left out entirely; an
		// empty search key is likewise omitted.
		if (activity.rideType >= 0) {
			params.put("ridetypes", activity.rideType + "");
		}
		if (!TextUtils.isEmpty(activity.searchKey)) {
			params.put("skey", activity.searchKey);
		}
		String resp = null;
		try {
			resp = HttpApiClient.sendRequestToBackup(args[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// The toast goes through runOnUiThread because this runs on the background thread. An
			// empty reply or one that fails to parse ends in null, which showRides treats as no
			// results.
			if (!TextUtils.isEmpty(resp)) {
				try {
					JSONObject json = new JSONObject(resp);
					String rides = json.getString("list");
					return new Gson().fromJson(rides, new TypeToken<ArrayList<RideListItem>>() {
					}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;

	}

	protected void showRides(ArrayList<RideListItem> result) {
		super.onPostExecute(result);
		if (result != null && result.size() > 0) {
			if (activity.isRefresh) {
				activity.rides.clear();
				activity.listView.setSelection(0);
			}
			activity.rides.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if (activity.isRefresh) {
				activity.listView.setSelection(0);
			}
			// A short page ends paging. For example, 13 rows means there is no page 2, so scroll
			// loading is turned off and the footer is added; exactly 20 rows keeps loading
			// enabled.
			if (result.size() < 20) {
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
				activity.listView.addFooterView(activity.footerView);
			} else {
				activity.pullListView.setScrollLoadEnabled(true);
				activity.pullListView.setHasMoreData(true);
			}
		} else if (activity.isRefresh) {
			activity.rides.clear();
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.pullListView.setScrollLoadEnabled(false);
			activity.pullListView.setHasMoreData(false);
		}
		// Both pull states are completed whatever the outcome, so the indicators stop even after a
		// failure.
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}
}

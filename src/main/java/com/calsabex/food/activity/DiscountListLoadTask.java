/*
 * Fetches one page of discount items for DiscountListActivity and merges it into the grid.
 * doInBackground builds the query from the activity's filters and page, and parses the reply's
 * "list" into items. onPostExecute then replaces or extends activity.items, depending on
 * isRefresh, and tells the pull-to-refresh view whether more pages exist.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.DiscountListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountListLoadTask extends AsyncTask<String, Void, ArrayList<DiscountListItem>> {

	private final DiscountListActivity activity;

	public DiscountListLoadTask(DiscountListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<DiscountListItem> doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", "20");
		// A refresh always asks for page 1. Otherwise the activity's page field is sent as it is,
		// and this task never changes it.
		if (activity.isRefresh) {
			map.put("page", "1");
		} else {
			map.put("page", "" + activity.page);
		}
		map.put("cid", activity.categoryId);
		map.put("lat", "" + AppGl.getInstance().getLatitude());
		map.put("lng", "" + AppGl.getInstance().getLongitude());
		map.put("order", "" + activity.sortIndex);
		map.put("starttime", "" + activity.dayRange);
		// Type index 0 adds no discounttype parameter. A null or empty search key likewise adds no
		// skey.
		if (activity.typeIndex > 0) {
			map.put("discounttype", "" + activity.typeIndex);
		}
		if (!TextUtils.isEmpty(activity.searchKey)) {
			map.put("skey", activity.searchKey);
		}

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup(params[0], map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// Parsing sits in finally, so it runs whether or not the encoding exception was
			// caught. After that exception result is still null, and the method returns null.
			if (!TextUtils.isEmpty(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String data = json.getString("list");

					Gson gson = new Gson();
					ArrayList<DiscountListItem> items = gson.fromJson(data, new TypeToken<ArrayList<DiscountListItem>>() {
					}.getType());

					// Returning from finally ends the method here with the parsed list; a
					// JSONException instead falls through to return null.
					return items;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	@Override
	protected void onPostExecute(ArrayList<DiscountListItem> result) {
		super.onPostExecute(result);
		if (result != null && result.size() > 0) {
			if (activity.isRefresh) {
				activity.items.clear();
				activity.gridView.setSelection(0);
			}
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();

			if (activity.isRefresh) {
				activity.gridView.setSelection(0);
			}
			// A page shorter than the 20 requested is taken as the last one: 12 items turns scroll
			// loading off, exactly 20 keeps it on.
			if (result.size() < 20) {
				activity.listRefresh.setScrollLoadEnabled(false);
				activity.listRefresh.setHasMoreData(false);
			} else {
				activity.listRefresh.setScrollLoadEnabled(true);
				activity.listRefresh.setHasMoreData(true);
			}
		} else {
			// An empty or failed refresh clears the list. A further page keeps the pages shown and
			// ends paging.
			if (activity.isRefresh) {
				activity.items.clear();
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.listRefresh.setScrollLoadEnabled(false);
				activity.listRefresh.setHasMoreData(false);
			}
		}
		// Both pull directions are completed on every outcome, so whichever gesture started the
		// load stops its indicator.
		activity.listRefresh.onPullDownRefreshComplete();
		activity.listRefresh.onPullUpRefreshComplete();
		activity.listRefresh.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.listRefresh.setLastUpdateTime(System.currentTimeMillis());
	}
}

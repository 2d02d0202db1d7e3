/*
 * Loads one page of discount items for FlyerListActivity and merges it into the activity's list.
 * The background step builds the request from the activity's refresh flag, page index and category
 * id plus the app-wide latitude and longitude, then parses the reply's "list" array with Gson. The
 * UI step clears or appends to activity.discounts, refreshes the adapter and decides whether
 * pull-up loading may continue. Both pull directions are marked complete on every outcome.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountListLoadTask2 extends AsyncTask<String, Void, ArrayList<DiscountListItem>>{

	final FlyerListActivity activity;
	
	public DiscountListLoadTask2(FlyerListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ArrayList<DiscountListItem> doInBackground(String... urls) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Page size is fixed at 20, the same threshold onPostExecute uses to decide whether
		// another page may exist.
		params.put("count", "20");
		// A refresh always asks for page 1 whatever pageIndex holds; otherwise pageIndex is sent
		// as it is and is not changed here.
		if(activity.isRefreshing) {
			params.put("page", "1");
		} else {
			params.put("page", activity.pageIndex + "");
		}
		params.put("cid", activity.categoryId);
		params.put("lat", AppGl.getInstance().getLatitude() + "");
		params.put("lng", AppGl.getInstance().getLongitude() + "");
		
		String response = null;
		try {
			response = HttpApiClient.sendRequestToBackup(urls[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}finally {
			// The parse runs in finally, so it also runs after an encoding failure has been
			// logged; response is then still null and null is returned.
			if(!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					String result = json.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(result, new TypeToken<ArrayList<DiscountListItem>>(){}.getType());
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
		if(result != null && result.size() > 0) {	// 还有更多
			if(activity.isRefreshing) {
				activity.discounts.clear();
				// On a refresh the old rows are dropped, so the new first page replaces the list
				// rather than extending it.
				activity.listView.setSelection(0);
			} 
			activity.discounts.addAll(result);
			activity.discountAdapter.notifyDataSetChanged();
			if(activity.isRefreshing) {
				activity.listView.setSelection(0);
			}
			// A short page ends paging: 13 items received switch pull-up loading off, while
			// exactly 20 keep it on even if the next page is empty, which the else branch then
			// handles.
			if(result.size() < 20) {
				activity.refreshView.setScrollLoadEnabled(false);	// 上拉加载更多
				activity.refreshView.setHasMoreData(false);
			} else {
				activity.refreshView.setScrollLoadEnabled(true);	// 上拉加载更多
				activity.refreshView.setHasMoreData(true);
			}
		} else {	
			// A null or empty first page, including one that failed, empties the list. A later
			// page keeps the earlier pages and ends paging.
			if(activity.isRefreshing) {
				activity.discounts.clear();
				activity.discountAdapter.notifyDataSetChanged();
			} else {
				activity.refreshView.setScrollLoadEnabled(false);
				activity.refreshView.setHasMoreData(false);
			}
		}
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		// The label and stored update time are set on every outcome, success or not.
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

/*
 * Loads one page of categories for a UserCategoryActivity's space and merges it into that
 * activity's categoryList. The background step builds a request from the session key, a page size
 * of 20 and a page number, then parses the reply's "list" array with Gson. The UI step reads the
 * activity's isRefresh flag to decide whether to replace or append rows. It then switches further
 * paging on or off, clears isLoading and ends both pull animations.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.MyCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadCategoryListTask  extends AsyncTask<String , Void, ArrayList<MyCategory>> {



	final UserCategoryActivity activity;

	public LoadCategoryListTask(UserCategoryActivity activity) {
		this.activity = activity;
		}

	@Override
	protected ArrayList<MyCategory> doInBackground(String... params) {
		return fetchCategories(params);
	}

	@Override
	protected void onPostExecute(ArrayList<MyCategory> result) {
		applyCategories(result);
	}

	
	protected ArrayList<MyCategory> fetchCategories(String... params) {
		ArrayList<MyCategory> list = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionkey", AppPrefs.getSession(activity));
		map.put("count", "20");
		map.put("spaceid", activity.spaceId);
		
		// A refresh always asks for page 1, whatever page holds; otherwise the activity's page
		// field is sent, and this task never advances it.
		if (activity.isRefresh) {
			map.put("page", "1");
		} else {
			map.put("page", "" + activity.page);
		}
		
		String response = null;
		try {
			
			response = HttpApiClient.sendRequestToBackup(params[0], map);
		} catch (UnsupportedEncodingException e) {	
			e.printStackTrace();
		} finally {
			// Parsing sits in finally, so it also runs after a caught encoding failure; response
			// is then null and the error branch is taken.
			if (!TextUtils.isEmpty(response)) {
				try {
					String json = new JSONObject(response).getString("list");
					list = new Gson().fromJson(json,
							new TypeToken<ArrayList<MyCategory>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// This code is still on the worker thread, so the toast is posted to the UI
				// thread; the method still returns null.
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

	protected void applyCategories(ArrayList<MyCategory> result) {
		super.onPostExecute(result);
		
		if (result != null && result.size() > 0) { 
			if (activity.isRefresh) {
				activity.categoryList.clear();
			}
			
			activity.categoryList.addAll(result);
			activity.adapter.notifyDataSetChanged();
			
			
			// A page shorter than the requested 20 is treated as the last one: 13 items turn
			// scroll loading off, while exactly 20 keep it on.
			if (result.size() < 20) {
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
			} else {
				activity.pullListView.setScrollLoadEnabled(true);
				activity.pullListView.setHasMoreData(true);
			}

		}
		
		// Also reached for null or empty results, so a failed load still releases the loading flag
		// and stops both refresh indicators.
		activity.isLoading = false;
		
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();

		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}



}

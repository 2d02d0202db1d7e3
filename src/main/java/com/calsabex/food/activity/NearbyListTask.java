/*
 * Loads one page of up to 20 nearby entries for the activity's position and gender, and merges it
 * into the activity's list. requestNearbyList runs in the background and returns a parsed list or
 * null. showNearbyList then runs on the UI thread: it replaces or appends to nearbyItems and
 * updates the pull-to-refresh state. params[0] names the API method, in the slot where other tasks
 * pass a literal method name. Both steps read the activity's refreshing flag, so it must hold
 * steady until the task completes.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.NearBy;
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

public class NearbyListTask extends AsyncTask<String, Object, ArrayList<NearBy>> {
	final NearbyActivity activity;

	public NearbyListTask(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	protected ArrayList<NearBy> doInBackground(String... params) {
		return requestNearbyList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<NearBy> result) {
		showNearbyList(result);
	}

	/**
	 * Returns null when sending fails with an encoding error, when the reply is empty, or when the
	 * reply has no "list" field.
	 */
	protected ArrayList<NearBy> requestNearbyList(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("count", "20");
		// A refresh always asks for page 1; otherwise the activity's current page counter is sent
		// unchanged.
		if (activity.refreshing) {
			properties.put("page", 1+"");
		}else {
			properties.put("page", activity.page+"");
		}
		properties.put("lasttime", "4");
		properties.put("lat", activity.latitude+"");
		properties.put("lng", activity.longitude+"");
		properties.put("gender", activity.gender+"");
		properties.put("lasttime", "4");
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest(params[0], properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(result)) {
			try {
				String json = new JSONObject(result).getString("list");
				
				// The TypeToken subclass carries the generic type ArrayList<NearBy>, which Gson
				// cannot recover from a plain class literal.
				return new Gson().fromJson(json,
						new NearbyListTypeToken(this).getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void showNearbyList(ArrayList<NearBy> result) {
		super.onPostExecute(result);
		
		// A null or empty result counts as an error: nearbyItems is left unchanged and the
		// server-or-network error toast is shown.
		if(result != null && result.size()>0) {
			if (activity.refreshing) {
				activity.nearbyItems.clear();
				activity.listView.setSelection(0);
			}
			activity.nearbyItems.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if(activity.refreshing) {
				activity.listView.setSelection(0);
			}
			// A short page means the end was reached. With 12 items, scroll loading is disabled
			// and no more data is marked; with exactly 20 items, loading stays enabled.
			if (result.size() < 20) {
				activity.pullToRefreshView.setScrollLoadEnabled(false);
				activity.pullToRefreshView.setHasMoreData(false);
			} else {
				activity.pullToRefreshView.setScrollLoadEnabled(true);
				activity.pullToRefreshView.setHasMoreData(true);
			}
		}else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// Both refresh indicators are completed and the update time is set on every outcome, so a
		// failed load still ends the pull gesture.
		activity.pullToRefreshView.onPullDownRefreshComplete();
		activity.pullToRefreshView.onPullUpRefreshComplete();
		activity.pullToRefreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullToRefreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

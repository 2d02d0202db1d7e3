/*
 * Loads one page of a user's attention list for FansListActivity using the stored session key,
 * with the list kind taken from activity.type and the target user from activity.userId. Unlike the
 * other loaders here it goes through HttpApiClient.sendRequest, and the reply's "list" array is
 * parsed with Gson into Fans objects. onPostExecute replaces or extends activity.fans, sets paging
 * from the page size and completes both refresh directions on every outcome.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.Fans;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FansLoadTask extends AsyncTask<String, Void, ArrayList<Fans>>{

	final FansListActivity activity;
	
	public FansLoadTask(FansListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ArrayList<Fans> doInBackground(String... urls) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The session key is read from AppPrefs on the worker thread, with the activity as
		// context.
		params.put("sessionkey", AppPrefs.getSession(activity));
		params.put("count", "20");
		if(activity.isRefreshing) {
			// A refresh always requests page 1; otherwise the activity's pageIndex is sent
			// unchanged.
			params.put("page", "1");
		} else {
			params.put("page", activity.pageIndex + "");
		}
		params.put("do", "attentionlist");
		params.put("type", activity.type);
		params.put("tuid", activity.userId);
		
		String response = null;
		try {
			response = HttpApiClient.sendRequest(urls[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}finally {
			// An empty response, including one left null after an encoding failure, skips parsing
			// and returns null.
			if(!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					String result = json.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(result, new TypeToken<ArrayList<Fans>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Fans> result) {
		super.onPostExecute(result);
		if(result != null && result.size() > 0) {	// 还有更多
			if(activity.isRefreshing) {
				activity.fans.clear();
				// On a refresh the first page replaces the old rows instead of extending them.
				activity.listView.setSelection(0);
			} 
			activity.fans.addAll(result);
			activity.fansAdapter.notifyDataSetChanged();
			if(activity.isRefreshing) {
				activity.listView.setSelection(0);
			}
			// Fewer than 20 fans, for example 4, means no further page, so pull-up loading is
			// disabled.
			if(result.size() < 20) {
				activity.refreshView.setScrollLoadEnabled(false);	// 上拉加载更多
				activity.refreshView.setHasMoreData(false);
			} else {
				activity.refreshView.setScrollLoadEnabled(true);	// 上拉加载更多
				activity.refreshView.setHasMoreData(true);
			}
		} else {
			// A null or empty result, whether from a failed request or an empty later page, only
			// shows this toast; rows and paging flags stay as they were.
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}

}

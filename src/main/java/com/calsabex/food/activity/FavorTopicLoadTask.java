/*
 * Loads one page of the logged-in user's favourite topics for FavorTopicActivity, identified by
 * the stored session key and uid. The reply's "list" array is parsed into CategoryFavor objects.
 * On the UI thread each one is looked up in the local category table through activity.categoryDao
 * and kept only when that category's parent id is "8". Paging still follows the size of the
 * unfiltered page.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorTopicLoadTask extends AsyncTask<String, Void, ArrayList<CategoryFavor>>{

	final FavorTopicActivity activity;
	
	public FavorTopicLoadTask(FavorTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ArrayList<CategoryFavor> doInBackground(String... urls) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("sessionkey", AppPrefs.getSession(activity));
		// The uid is kept as a string in AppPrefs and sent unchanged.
		params.put("userid", AppPrefs.getUid(activity));
		
		params.put("count", "20");
		// A refresh always requests page 1; otherwise pageIndex is sent as it is.
		if(activity.isRefreshing) {
			params.put("page", "1");
		} else {
			params.put("page", activity.pageIndex + "");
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
					return gson.fromJson(result, new TypeToken<ArrayList<CategoryFavor>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<CategoryFavor> result) {
		super.onPostExecute(result);
		if(result != null && result.size() > 0) {	// 有数据
			if(activity.isRefreshing) {
				// On a refresh the old topics are dropped before the filtered page is added.
				activity.favorTopics.clear();
			} 
			for(int i = 0; i < result.size(); i++) { // 只保留父分类为8的话题
				// queryByCid must return a category for every cid received. Only topics whose
				// category has parent id "8" are kept.
				if(activity.categoryDao.queryByCid(result.get(i).getCid() + "").getParentId().equals("8")) {
					 activity.favorTopics.add(result.get(i));
				}
			}
			// The adapter is notified once, after the whole page has been filtered.
			activity.favorAdapter.notifyDataSetChanged();
			// The threshold uses result.size(), not the number kept: a page of 20 with 5 kept
			// leaves paging on, while 12 received turns it off.
			if(result.size() < 20) {
				activity.refreshView.setScrollLoadEnabled(false);	// 上拉加载更多
				activity.refreshView.setHasMoreData(false);
			} else {
				activity.refreshView.setScrollLoadEnabled(true);	// 上拉加载更多
				activity.refreshView.setHasMoreData(true);
			}
		} 
		// A null or empty result changes neither rows nor paging flags; only the refresh state and
		// timestamp are updated.
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}

}

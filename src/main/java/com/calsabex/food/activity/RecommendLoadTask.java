/*
 * Loads RecommendListActivity's list, which combines three arrays from one response: history,
 * nearby shops and recommendations. sendRequest posts the session key, plus the search key when
 * set, to the method named by the first argument. handleResult parses list, nearshop and relist
 * with Gson. It tags each item's type as his, near or rec and appends the groups to activity.items
 * in that order.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.CateringListItem;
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

public class RecommendLoadTask extends AsyncTask<String, String, String>{
	final RecommendListActivity activity;
	public RecommendLoadTask(RecommendListActivity activity) {
		this.activity = activity;
	}
	@Override
	protected String doInBackground(String... args) {
		return sendRequest(args);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String sendRequest(String... args) {
		Map<String,String> data=new HashMap<String,String>();
		data.put("sessionkey", AppPrefs.getSession(activity));
		if(!TextUtils.isEmpty(activity.searchKey))
		data.put("skey", activity.searchKey);
		String result=null;
		try {
			result = HttpApiClient.sendRequestToBackup(args[0],data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void handleResult(String result) {
		super.onPostExecute(result);
		// The search key is cleared as soon as the result arrives, so the next load is unfiltered
		// unless the caller sets it again.
		activity.searchKey="";
		if(!TextUtils.isEmpty(result)){
			try {
				// If any of the three keys is missing, a JSONException skips the whole update,
				// including the clear below, so the old items stay.
				String histStr=new JSONObject(result).getString("list");
				ArrayList<CateringListItem> histItems=new Gson().fromJson(histStr,new HistoryTypeToken(this).getType());
				String nearStr=new JSONObject(result).getString("nearshop");
				ArrayList<CateringListItem> nearItems=new Gson().fromJson(nearStr,new NearbyTypeToken(this).getType());
				String recStr=new JSONObject(result).getString("relist");
				ArrayList<CateringListItem> recItems=new Gson().fromJson(recStr,new RecommendTypeToken(this).getType());
				// On a refresh the old items are dropped; otherwise the three groups are appended
				// after the existing items.
				if(activity.isRefresh){
					activity.items.clear();
					activity.listView.setSelection(0);
				}
				if(histItems!=null&&histItems.size()>0){
					for (int i = 0; i < histItems.size(); i++) {
						// Each group is tagged before merging, because the merged list no longer
						// keeps the groups apart.
						histItems.get(i).setType("his");
					}
					activity.items.addAll(histItems);
				}
				if(nearItems!=null&&nearItems.size()>0){
					for (int i = 0; i < nearItems.size(); i++) {
						nearItems.get(i).setType("near");
					}
					activity.items.addAll(nearItems);
				}
				if(recItems!=null&&recItems.size()>0){
					for (int i = 0; i < recItems.size(); i++) {
						recItems.get(i).setType("rec");
					}
					activity.items.addAll(recItems);
				}
				activity.adapter.notifyDataSetChanged();
				if(activity.isRefresh)
					activity.listView.setSelection(0);
				// All data arrives in one response, so scroll loading is turned off after a
				// successful parse.
				activity.refreshView.setScrollLoadEnabled(false);
				activity.refreshView.setHasMoreData(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// Both refresh indicators are finished after both success and failure.
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

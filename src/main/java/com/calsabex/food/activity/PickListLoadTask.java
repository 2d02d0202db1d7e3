/*
 * Loads one page of YPListItem entries for PickListActivity. loadItems runs in the background: it
 * builds the query from the activity's paging, category, area, location, distance, order and
 * search fields, and parses the response's list array. showItems runs on the UI thread, merges the
 * page into activity.items and updates the pull-to-refresh view. Both phases share the activity's
 * isRefresh, searchKey and isSearch fields.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.YPListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PickListLoadTask extends AsyncTask<String, String, ArrayList<YPListItem>>{
	final PickListActivity activity;
	public PickListLoadTask(PickListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<YPListItem> doInBackground(String... params) {
		return loadItems(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList<YPListItem> result) {
		showItems(result);
	}

	protected ArrayList<YPListItem> loadItems(String... params) {
		Map<String,String> data=new HashMap<String,String>();
		// The page size is 20, and showItems compares against the same number to decide whether
		// more pages exist.
		data.put("count","20");
		if(activity.isRefresh){
			data.put("page","1");
		}else{
			data.put("page", ""+activity.page);
		}
		data.put("cid", activity.cid);
		data.put("areaid", activity.areaId);
		data.put("lat", "" + AppGl.getInstance()
				.getLatitude());
		data.put("lng", "" + AppGl.getInstance()
				.getLongitude());
		data.put("dis", "" + activity.distance);
		data.put("order", "" + activity.order);
		if(!TextUtils.isEmpty(activity.searchKey)){
			data.put("skey", activity.searchKey);
			// This flag is set during the request so that showItems can tell an empty search
			// result from the end of the list.
			activity.isSearch=true;
		}
		String result=null;
		try {
			result = HttpApiClient.sendRequestToBackup(params[0],data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}finally{
			// Parsing sits in finally, so it also runs after a caught encoding error; a missing
			// list key is logged and control falls through to return null.
			if(!TextUtils.isEmpty(result)){
				try {
					String listStr=new JSONObject(result).getString("list");
					return new Gson().fromJson(listStr,new PickListTypeToken(this).getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Toasts need the UI thread, so the error is posted from this background method.
				activity.runOnUiThread(new ShowErrorRunnable(PickListLoadTask.this));
			}
		}
		return null;
	}

	protected void showItems(ArrayList<YPListItem> result) {
		super.onPostExecute(result);
		activity.searchKey="";
		if (result != null && result.size() > 0) {
			if(activity.isRefresh){
				activity.items.clear();
				activity.listView.setSelection(0);
			}
			activity.items.addAll(result);
			activity.adapter.notifyDataSetChanged();
			if(activity.isRefresh)
				activity.listView.setSelection(0);
			// A short page ends paging: 13 items turns scroll loading off, while exactly 20 keeps
			// it on.
			if(result.size()<20){
				activity.refreshView.setScrollLoadEnabled(false);
				activity.refreshView.setHasMoreData(false);
			}else{
				activity.refreshView.setScrollLoadEnabled(true);
				activity.refreshView.setHasMoreData(true);
			}
		}else{
			if(activity.isSearch){
				activity.items.clear();
				activity.adapter.notifyDataSetChanged();
				CustomToast.showMessage(activity, "没有找到搜索结果");
			}else{
				CustomToast.showMessage(activity, "没有更多了");
				activity.refreshView.setScrollLoadEnabled(false);
				activity.refreshView.setHasMoreData(false);
			}
		}
		activity.isSearch=false;
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

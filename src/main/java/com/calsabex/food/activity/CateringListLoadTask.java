/*
 * Loads one page of nearby catering entries for NearCateringActivity and shows them in both the
 * list and the map. fetchCateringList runs on the worker thread: it builds the query from the
 * activity's business-area, category, area, location, distance, order and search fields, then
 * parses the JSON "list". showCateringList runs on the UI thread: it merges the page into
 * cateringList, updates the paging flags and refreshes the map markers. searchKey and isSearch act
 * as one-shot search state; they are set before or during the fetch and reset when the results are
 * shown.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CateringListLoadTask extends AsyncTask<String, Void, ArrayList<CateringListItem>>
{
	final NearCateringActivity activity;

	public CateringListLoadTask(NearCateringActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    protected ArrayList<CateringListItem> doInBackground(String... args)
	{
		return fetchCateringList(args);
    }
	
	@Override
	protected void onPostExecute(ArrayList<CateringListItem> result)
	{
		showCateringList(result);
	}

	protected ArrayList<CateringListItem> fetchCateringList(String... args)
	{
		String result = null;
		// args[0] is the API name, so execute needs at least one argument.
		String api = args[0];
		// 设置参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("count", "20");
		// A refresh always requests page 1 and later replaces the shown list. Otherwise the page
		// number comes from the activity's pageIndex.
		if (activity.isRefresh)
		{
			paramsMap.put("page", "1");
		}
		else
		{
			paramsMap.put("page", activity.pageIndex + "");
		}
		paramsMap.put("busid", activity.busId);
		paramsMap.put("cid", activity.cid);
		paramsMap.put("areaid", activity.areaId);
		paramsMap.put("lat", activity.lat);
		paramsMap.put("lng", activity.lng);
		paramsMap.put("dis", activity.distance + "");
		paramsMap.put("order", activity.order + "");
		// isSearch is set here on the worker thread. showCateringList reads it to choose the
		// empty-result message and then resets it.
		if(!TextUtils.isEmpty(activity.searchKey))
		{
			paramsMap.put("skey", activity.searchKey);
			activity.isSearch = true;
		}
		paramsMap.put("neardis", activity.nearDistance);
		// 请求接口
		try
		{
			result = HttpApiClient.sendRequestToBackup(api, paramsMap);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(result);
					String cateringListString = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(cateringListString,
							new TypeToken<ArrayList<CateringListItem>>()
							{
							}.getType());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// This method runs off the UI thread, so the toast for an empty or missing
				// response is posted to the UI thread.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;
	}

	protected void showCateringList(ArrayList<CateringListItem> list)
	{
		// Clearing searchKey first means the next load is a plain browse unless a new key is set.
		activity.searchKey = "";
		if (list != null && list.size() > 0)
		{
			// In "list" mode, a non-empty result hides the map and shows listLayout.
			if(activity.displayMode.equals("list"))
			{
				activity.mapLayout.setVisibility(View.GONE);
				activity.listLayout.setVisibility(View.VISIBLE);
			}
			
			if (activity.isRefresh)
			{
				activity.cateringList.clear();
				activity.listView.setSelection(0);
			}
			activity.cateringList.addAll(list);
			activity.cateringAdapter.notifyDataSetChanged();
			// The selection is reset again after the adapter update so the list starts at the top
			// of the new data.
			if (activity.isRefresh)
			{
				activity.listView.setSelection(0);
			}
			// A page shorter than 20 is treated as the last one. For example, 7 rows turns off
			// scroll loading and adds footerView below the list.
			if (list.size() < 20)
			{
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
				activity.listView.addFooterView(activity.footerView);
			}
			else
			{
				activity.pullListView.setScrollLoadEnabled(true);
				activity.pullListView.setHasMoreData(true);
			}
			
			// The map is redrawn only when the activity has created markerList.
			if(activity.markerList != null)
			{
				activity.refreshMapMarkers();
				activity.refreshMapView();
			}
		}
		else
		{
			if(activity.markerList != null)
			{
				activity.markerList.clear();
			}
			// An empty search result clears the shown list. An empty browse result keeps what is
			// shown and stops further paging.
			if(activity.isSearch)
			{
				activity.cateringList.clear();
				activity.cateringAdapter.notifyDataSetChanged();
				CustomToast.showMessage(activity, "没有找到搜索结果");
			}
			else
			{
				CustomToast.showMessage(activity, "没有更多了");
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
			}
		}
		activity.isSearch = false;
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(list);
	}
}

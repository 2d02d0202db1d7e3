/*
 * Fetches one page of the items the user has published for MyPublishActivity and merges it into
 * publishList. fetchMyCategories runs on the worker thread and sends the session key, a page size
 * of 20 and a page number. showMyCategories runs on the UI thread: it keeps only items whose
 * category parent id is "8", updates the adapter and paging flags, and clears the activity's
 * isLoading flag. The activity must set isRefresh and pageIndex before calling execute.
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

public class MyCategoryLoadTask extends AsyncTask<String, Void, ArrayList<MyCategory>>
{
	final MyPublishActivity activity;

	public MyCategoryLoadTask(MyPublishActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    protected ArrayList<MyCategory> doInBackground(String... args)
	{
		return fetchMyCategories(args);
    }
	
	@Override
	protected void onPostExecute(ArrayList<MyCategory> result)
	{
		showMyCategories(result);
	}

	protected ArrayList<MyCategory> fetchMyCategories(String... args)
	{
		String result = null;
		// args[0] names the API to call, so execute must receive at least one argument.
		String api = args[0];
		// 设置参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionkey", AppPrefs.getSession(activity));
		paramsMap.put("count", "20");
		// On refresh the request is always for page 1. Otherwise pageIndex from the activity picks
		// the page.
		if (activity.isRefresh)
		{
			paramsMap.put("page", "1");
		}
		else
		{
			paramsMap.put("page", activity.pageIndex + "");
		}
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
					String listJson = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(listJson,
							new TypeToken<ArrayList<MyCategory>>()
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
				// Toasts need the UI thread, and this code runs in the background, so the
				// network-error message is posted through runOnUiThread.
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

	protected void showMyCategories(ArrayList<MyCategory> list)
	{
		super.onPostExecute(list);
		if (list != null && list.size() > 0)
		{
			if (activity.isRefresh)
			{
				activity.publishList.clear();
			}
			for(int i = 0; i < list.size(); i++)
			{
				// Each item's category is looked up by cid in categoryDb. Items whose parent id is
				// not "8" are dropped.
				if(activity.categoryDb.queryByCid(list.get(i).getCid() + "").getParentId().equals("8"))
				{
					activity.publishList.add(list.get(i));
				}
			}
			activity.adapter.notifyDataSetChanged();
			// The size check counts fetched items, not the ones kept. For example, 20 fetched with
			// 3 filtered out still leaves more paging on.
			if (list.size() < 20)
			{
				activity.pullListView.setScrollLoadEnabled(false);
				activity.pullListView.setHasMoreData(false);
			}
			else
			{
				activity.pullListView.setScrollLoadEnabled(true);
				activity.pullListView.setHasMoreData(true);
			}
		}
		// isLoading is cleared on every outcome, including null and empty results, so the activity
		// can start another load.
		activity.isLoading = false;
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}
}

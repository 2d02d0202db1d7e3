/*
 * Fetches one page of the user's favorites for MyHistoryActivity and merges it into the activity's
 * favorList. fetchFavors runs on the worker thread and sends the session key, user id, a page size
 * of 20 and a page number. showFavors runs on the UI thread: it keeps only items whose category
 * parent id is "8", refreshes the adapter and sets the pull list's more-data flags. The activity's
 * isRefresh and pageIndex must be set before execute, because both steps read them.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFavorLoadTask extends AsyncTask<String, Void, ArrayList<CategoryFavor>>
{
	final MyHistoryActivity activity;

	public CategoryFavorLoadTask(MyHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    protected ArrayList<CategoryFavor> doInBackground(String... args)
	{
		return fetchFavors(args);
    }
	
	@Override
	protected void onPostExecute(ArrayList<CategoryFavor> result)
	{
		showFavors(result);
	}

	protected ArrayList<CategoryFavor> fetchFavors(String... args)
	{
		String result = null;
		// args[0] is the API name, so execute must be given at least one argument.
		String api = args[0];
		// 设置参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionkey", AppPrefs.getSession(activity));
		paramsMap.put("userid", AppPrefs.getUid(activity));
		paramsMap.put("count", "20");
		// A refresh always asks for page 1. Otherwise the page comes from pageIndex, which the
		// activity maintains.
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
			// result stays null when the request throws. The parse is then skipped and the method
			// returns null.
			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(result);
					String favorsString = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(favorsString,
							new TypeToken<ArrayList<CategoryFavor>>()
							{
							}.getType());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	protected void showFavors(ArrayList<CategoryFavor> list)
	{
		super.onPostExecute(list);
		if (list != null && list.size() > 0)
		{
			if (activity.isRefresh)
			{
				activity.favorList.clear();
			}
			for(int i = 0; i < list.size(); i++)
			{
				// Each item's cid is looked up in the local categoryDb. Only items whose category
				// has parent id "8" reach favorList.
				if(activity.categoryDb.queryByCid(list.get(i).getCid() + "").getParentId().equals("8"))
				{
					activity.favorList.add(list.get(i));
				}
			}
			activity.adapter.notifyDataSetChanged();
			// This test uses the unfiltered count. If 20 items are fetched and the filter drops 5,
			// the page still counts as full, so more loading stays enabled.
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
		else if (list != null && activity.isRefresh)
		{
			// A refresh that returns no favorites empties the list.
			activity.favorList.clear();
			activity.adapter.notifyDataSetChanged();
		}
		// Both pull indicators are closed whatever the outcome, so a failed or empty load doesn't
		// leave the list in a refreshing state.
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}
}

/*
 * Loads one page of topics for MyTopicActivity and appends it to the activity's topicList.
 * fetchTopics runs on the worker thread: it sends the activity's userId, the session key, a page
 * size of 20 and a page number through HttpApiClient.sendRequest, then parses the JSON "list".
 * showTopics runs on the UI thread: it merges the page, moves the list to the top on a refresh and
 * sets whether more pages can be loaded.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.Topic;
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

public class TopicLoadTask extends AsyncTask<String, Void, ArrayList<Topic>>
{
	final MyTopicActivity activity;

	public TopicLoadTask(MyTopicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    protected ArrayList<Topic> doInBackground(String... args)
	{
		return fetchTopics(args);
    }
	
	@Override
	protected void onPostExecute(ArrayList<Topic> result)
	{
		showTopics(result);
	}

	protected ArrayList<Topic> fetchTopics(String... args)
	{
		String result = null;
		// args[0] is the API name, so execute needs at least one argument.
		String api = args[0];
		// 设置参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", activity.userId);
		paramsMap.put("count", "20");
		// A refresh asks for page 1, and the existing topics are cleared when the results arrive.
		// Otherwise pageIndex selects the page.
		if (activity.isRefresh)
		{
			paramsMap.put("page", "1");
		}
		else
		{
			paramsMap.put("page", activity.pageIndex + "");
		}
		paramsMap.put("sessionkey", AppPrefs.getSession(activity));
		// 请求接口
		try
		{
			result = HttpApiClient.sendRequest(api, paramsMap);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// If the request throws, result is still null, so the parse is skipped and null is
			// returned.
			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(result);
					String topicsString = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(topicsString,
							new TypeToken<ArrayList<Topic>>()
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

	protected void showTopics(ArrayList<Topic> list)
	{
		super.onPostExecute(list);
		if (list != null && list.size() > 0)
		{
			if (activity.isRefresh)
			{
				activity.topicList.clear();
			}
			activity.topicList.addAll(list);
			activity.adapter.notifyDataSetChanged();
			if (activity.isRefresh)
			{
				activity.listView.setSelection(0);
			}
			// Fewer than 20 topics marks the last page. For example, 12 topics disables scroll
			// loading and sets hasMoreData to false.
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
		else
		{
			// Null and empty results are not told apart, so an empty page also shows the
			// network-error toast.
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// The pull indicators are closed and the update time is stamped on every outcome.
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		activity.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullListView.setLastUpdateTime(System.currentTimeMillis());
	}
}

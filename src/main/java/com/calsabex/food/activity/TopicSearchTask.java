/*
 * Searches topics by the keyword in TopicSearchActivity's edit box and shows the results in its
 * list. The background step posts the keyword and a count of 30 to the API method named by the
 * first execute argument. It then takes the "list" array from the JSON reply and converts it to
 * Topic objects with Gson. On the UI thread a non-empty result replaces the activity's list and
 * adapter. In every case the pull-to-refresh view is closed, marked as having no more data and
 * stamped with the current time.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.TopicListAdapter;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSearchTask extends AsyncTask<String, Integer, ArrayList<Topic>> {
	final TopicSearchActivity activity;

	public TopicSearchTask(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<Topic> doInBackground(String... params) {
		return searchTopics(params);
	}

	@Override
	protected void onPostExecute(ArrayList<Topic> result) {
		onTopicsLoaded(result);
	}

	protected ArrayList<Topic> searchTopics(String... params) {
		String response = null;
		String listJson = null;
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("keyword", activity.keywordEdit.getText().toString());
		properties.put("count", "30");

		// A page is sent only on refresh; otherwise the request carries no page field.
		if (activity.isRefresh)
			properties.put("page", "1");
		try {
			response = HttpApiClient.sendRequest(params[0],
					properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// Parsing sits in finally so it runs after the request attempt. If the encoding
			// exception fired, response is still null and this block is skipped.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					listJson = json.getString("list");

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<Topic>>() {
					}.getType();
					// A reply without "list" or with bad JSON is logged and falls through to the
					// null return.
					return gson.fromJson(listJson, type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	protected void onTopicsLoaded(ArrayList<Topic> result) {
		super.onPostExecute(result);
		// A null result and an empty result both show the error toast, and in both cases the
		// previous list stays on screen.
		if (null != result && result.size() > 0) {
			activity.topicList =result;
			activity.topicAdapter = new TopicListAdapter(activity, activity.topicList, activity.keywordEdit
					.getText().toString().trim());
			activity.listView.setAdapter(activity.topicAdapter);			

		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		activity.pullRefreshView.onPullDownRefreshComplete();
		activity.pullRefreshView.onPullUpRefreshComplete();
		// Set to false after every search, so pull-up paging never asks for more.
		activity.pullRefreshView.setHasMoreData(false);

		activity.pullRefreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullRefreshView.setLastUpdateTime(System.currentTimeMillis());
	}

}

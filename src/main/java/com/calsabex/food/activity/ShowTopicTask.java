package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a topic. params[0] is sent as "postid". onPostExecute only calls super, so the result is
 * not used here.
 */
class ShowTopicTask extends AsyncTask<String, Void, String> {
	final TopicDetailActivity activity;

	ShowTopicTask(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestTopic(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onTopicLoaded(result);
	}

	protected String requestTopic(String... params) {
		// Stays null when the request throws UnsupportedEncodingException.
		String response = null;
		Map<String, String> params1 = new HashMap<String, String>();

		params1.put("topicid", activity.topicId);
		params1.put("postid", params[0]);
		params1.put("forumid", activity.forumId);
		params1.put("sessionkey", AppPrefs.getSession(activity));
		params1.put("tuid", AppPrefs.getUid(activity));
		try {
			response = HttpApiClient.sendRequest("yorkbbs.topic.showtopic.appradd", params1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	protected void onTopicLoaded(String result) {
		super.onPostExecute(result);	
	}
}

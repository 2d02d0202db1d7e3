/*
 * Requests a topic view for the activity's topic and forum. It sends the post id from the first
 * execute argument plus the user's session key and uid. The reply string goes to onTopicLoaded,
 * which only calls the base onPostExecute, so the response is not used by this class.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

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
		String response = null;
		Map<String, String> properties = new HashMap<String, String>();

		properties.put("topicid", activity.topicId);
		// execute must be given a post id; with no argument the background step throws.
		properties.put("postid", params[0]);
		properties.put("forumid", activity.forumId);
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("tuid", AppPrefs.getUid(activity));
		try {
			response = HttpApiClient.sendRequest("yorkbbs.topic.showtopic.appradd", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	protected void onTopicLoaded(String result) {
		super.onPostExecute(result);	
	}
}

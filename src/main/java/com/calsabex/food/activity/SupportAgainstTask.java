/*
 * Sends a news id (params[0]) and the activity's actionType, as dotype, to the
 * "yorkbbs.cms.news.supportagainst" method. The reply goes only to the base onPostExecute; no view
 * or activity field is changed here.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class SupportAgainstTask extends AsyncTask<String, Object, String> {
	final NewsDetailActivity activity;

	SupportAgainstTask(NewsDetailActivity newsDetailActivity) {
		activity = newsDetailActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestSupportAgainst(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSupportResult(result);
	}

	protected String requestSupportAgainst(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("newsid", params[0]);
		// actionType is read when the background step runs, so it must be set before execute.
		properties.put("dotype", activity.actionType);
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest("yorkbbs.cms.news.supportagainst", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void handleSupportResult(String result) {
		super.onPostExecute(result);
	}
}

/*
 * Sends the message ids from the first execute argument, with the session key, to the reset
 * endpoint. On a response containing success, it triggers a pull refresh of PMListActivity's list
 * so the list shows the new state.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ResetPmTask extends AsyncTask<String, String, String> {
	final PMListActivity activity;
	public ResetPmTask(PMListActivity activity) {
		this.activity=activity;
	}
	@Override
	protected String doInBackground(String... params) {
		return sendRequest(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String sendRequest(String... params) {
		Map<String,String> data=new HashMap<String, String>();
		data.put("sessionkey", AppPrefs.getSession(activity));
		data.put("plids", params[0]);
		String result=null;
		try {
			result = HttpApiClient.sendRequest("yorkbbs.user.pm.reset",data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// An empty or non-success response, including a null one after an encoding error, leaves
		// the list untouched with no message.
		if(!TextUtils.isEmpty(result)&&result.contains("success")){
			activity.pullToRefreshView.doPullRefreshing(true, 500);
		}
	}
}

/*
 * Loads the messages of one private-message thread, picked by the activity's pmId, and shows them
 * in PMDetailActivity's list. onPreExecute starts the progress view, and requestPmDetail fetches
 * the raw reply in the background. showPmDetail then stops the progress view, parses the "list"
 * array with Gson, reverses it and installs a new PMDetailAdapter. params[0] names the API method.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.calsabex.food.adapter.PMDetailAdapter;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PMDetailTask extends AsyncTask<String, Object, String> {
	final PMDetailActivity activity;

	public PMDetailTask(PMDetailActivity pmDetailActivity) {
		activity = pmDetailActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestPmDetail(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showPmDetail(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressView.startLoading();
		activity.progressView.setVisibility(View.VISIBLE);
	}

	protected String requestPmDetail(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("count", 15+"");
		// The request is always page 0 with 15 entries; only this one page is fetched.
		properties.put("page", 0+"");
		properties.put("pmid", activity.pmId);

		String result = null;
		try {
			result = HttpApiClient.sendRequest(params[0], properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void showPmDetail(String result) {
		super.onPostExecute(result);
		
		// Progress stops before the reply is checked, so it ends on success and failure alike.
		activity.progressView.stopLoading();
		activity.progressView.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(result)) {
			try {
				String json = new JSONObject(result).getString("list");

				// activity.messages is replaced, not appended to, so each run rebuilds the list
				// from this reply alone.
				activity.messages = new Gson().fromJson(json,
						new PMDetailTypeToken(this).getType());
				// Reversing flips the server's order: [A, B, C] becomes [C, B, A], and the
				// selection below scrolls to A at the bottom.
				Collections.reverse(activity.messages);

				activity.adapter = new PMDetailAdapter(activity, activity.messages,
						activity.anchorLayout, activity.clipboard);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setSelection(activity.listView.getCount() - 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// Only an empty or null reply reaches this toast. A reply without "list" is just
			// logged, and the previous adapter stays.
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

/*
 * Sends an admin request that bans the user whose uid is the first execute argument, together with
 * the session key. The JSON reply is read on the UI thread. When its "result" is "success" a toast
 * is shown and the screen is left through onBackPressed. Any other outcome shows nothing.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class KillUserTask extends AsyncTask<String, Void, String> {
	final TopicDetailActivity activity;

	KillUserTask(TopicDetailActivity activity) {
		this.activity =activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return killUser(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onUserKilled(result);
	}

	protected String killUser(String... params) {
		String response = null;
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("sessionkey",
				AppPrefs.getSession(activity));
		// Only the first argument is used, and calling execute with no arguments throws in the
		// background step.
		params1.put("uid", params[0]);
		try {
			response = HttpApiClient.sendRequest(
					"admin.kill.user", params1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	protected void onUserKilled(String result) {
		String res = "";
		if (!TextUtils.isEmpty(result)) {
			try {

				JSONObject json = new JSONObject(result);
				// A missing "result" key throws JSONException, which leaves res empty so no
				// success path runs.
				res = json.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("success".equals(res)) {
				CustomToast.showMessage(activity, "封杀成功");
				activity.onBackPressed();
			}
		}
		super.onPostExecute(result);

	}

}

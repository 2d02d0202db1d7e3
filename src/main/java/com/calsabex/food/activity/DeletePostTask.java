/*
 * Deletes a forum post for TopicDetailActivity. The background step sends the session key with a
 * topic id and a post id, and onPostExecute reads the "result" field of the JSON reply. On
 * "success" it shows a toast and leaves the screen through onBackPressed. An empty reply,
 * unparsable JSON or any other result leaves the screen as it is, with no message.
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

class DeletePostTask extends
		AsyncTask<Integer, Void, String> {
	final TopicDetailActivity activity;

	DeletePostTask(TopicDetailActivity activity) {
		this.activity =activity;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return deletePost(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onPostDeleted(result);
	}

	protected String deletePost(Integer... params) {
		String response = null;
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("sessionkey",
				AppPrefs.getSession(activity));
		// execute needs at least two Integers, the topic id and then the post id; with fewer the
		// background step throws ArrayIndexOutOfBoundsException. The values become text by
		// concatenation, so a null Integer is sent as "null".
		params1.put("tid", params[0] + "");
		params1.put("pid", params[1] + "");
		try {
			response = HttpApiClient.sendRequest(
					"yorkbbs.forum.admin.topic.delete", params1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	protected void onPostDeleted(String result) {
		String res = "";
		if (!TextUtils.isEmpty(result)) {
			try {

				JSONObject json = new JSONObject(result);
				// getString throws when "result" is absent; res then stays "", the check below
				// fails and nothing is shown.
				res = json.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("success".equals(res)) {
				CustomToast.showMessage(activity, "删除成功");
				activity.onBackPressed();
			}
		}
		super.onPostExecute(result);

	}

}

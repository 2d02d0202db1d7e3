/*
 * Asks the server to add a topic to favourites and shows a toast with the result. The caller
 * passes the topic id and the session key as the first two execute arguments; the item tasks
 * instead read the session from AppPrefs. The request goes through sendRequest, not
 * sendRequestToBackup.
 */
package com.calsabex.food.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CreateTopicFavTask extends AsyncTask<String, Void, String> {
	private Context context;

	public CreateTopicFavTask(Context context){
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	@Override
	protected void onPostExecute(String s) {
		handleResult(s);
	}

	protected String fetchData(String... params) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("topicid", params[0]);
		// Both arguments are required; executing with fewer than two throws in the background.
		requestParams.put("sessionkey", params[1]);

		String result = null;
		try {
			result = HttpApiClient.sendRequest("yorkbbs.topic.create.favorites", requestParams);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// A null reply shows nothing, while an empty one falls through to the failure message.
		if (result != null) {
			if (result.contains("success")) {
				CustomToast.showMessage(context,"收藏成功");
			}else{
				CustomToast.showMessage(context,"收藏失败");
			}
		}
	}
}

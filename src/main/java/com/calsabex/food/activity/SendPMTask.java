/*
 * Sends a private message off the UI thread and, on success, repeats it through JMessageClient
 * before closing SendPMActivity. sendPm posts the session key, the text in messageEdit and the
 * recipient from params[0] to "yorkbbs.users.pm.send". handleResult then decides from the raw
 * reply text.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义 {@link AsyncTask} 用于发送私信
 * 
 */

public class SendPMTask extends AsyncTask<String, Integer, String> {

	final SendPMActivity activity;

	public SendPMTask(SendPMActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendPm(params);
	}

	@Override
	protected void onPostExecute(String result) {
		this.handleResult(result);
	}

	/**
	 * Background thread; an encoding failure is printed and returns null.
	 */
	protected String sendPm(String... params) {
		String postResult = null;
		try {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("sessionkey", AppPrefs.getSession(activity));
			maps.put("message", activity.messageEdit.getText().toString());
			maps.put("msgto", params[0]);
			postResult = HttpApiClient.sendRequest("yorkbbs.users.pm.send", maps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postResult;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)) {
			// Success is detected by the substring "success" anywhere in the reply, without
			// parsing JSON. An empty reply shows no message at all.
			if (result.contains("success")) {
				Intent intent = new Intent();
				activity.setResult(Activity.RESULT_OK, intent);
				// Sends one text message per entry in receiverList, each with the text read again
				// from messageEdit. RESULT_OK is set before finish so the calling screen sees
				// success.
				for (int i = 0; i < activity.receiverList.size(); i++) {
					JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(activity.receiverList.get(i), activity.messageEdit.getText().toString()));
				}
				activity.finish();
			} else {
				CustomToast.showMessage(activity, "发送失败");
			}
		}
	}

}

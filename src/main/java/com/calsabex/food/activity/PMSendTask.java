/*
 * Sends the text in the activity's input field to targetUsername through the API method named by
 * params[0]. If the reply contains "success", the same text is also sent through JMessageClient
 * and the field is cleared. Any other reply, including null, shows the server-or-network error
 * toast.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import cn.jpush.im.android.api.JMessageClient;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PMSendTask extends AsyncTask<String, Object, String> {
	final PMDetailActivity activity;
	/** The text sent to the server, sent again through JMessageClient on success. */
	private String message;

	public PMSendTask(PMDetailActivity pmDetailActivity) {
		activity = pmDetailActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestSendMessage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSendResult(result);
	}

	protected String requestSendMessage(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		// The field is read when the background step runs, and the text is kept in message for the
		// success step.
		message = activity.inputView.getText().toString();
		properties.put("message", message);
		properties.put("msgto", activity.targetUsername);
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest(params[0], properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void handleSendResult(String result) {
		super.onPostExecute(result);
		
		if(result != null && result.contains("success")) {
			// The same text the server took, even if the field was edited meanwhile.
			JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(activity.targetUsername, 
					message));
			// The field is cleared only after success, so a failed send leaves the text in place
			// for another try.
			activity.inputView.setText("");
		}else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

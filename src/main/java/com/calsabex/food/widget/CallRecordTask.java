/*
 * Reports a phone call to the backup API on a background thread, then checks the reply on the UI
 * thread. The item id comes from the first execute argument; phone number, poster id and activity
 * come from the owning PhoneCallHelper, and uid and name from AppPrefs.
 */
package com.calsabex.food.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CallRecordTask extends AsyncTask<String, Void, String>{
	
	final PhoneCallHelper owner;
	
	public CallRecordTask(PhoneCallHelper owner) {
		this.owner = owner;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return postCallRecord(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	
	
	/**
	 * Reads params[0], so execute must get at least one argument; returns null when encoding
	 * fails.
	 */
	protected String postCallRecord(String... params) {
		String resultStr = null;
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("itemid", params[0]);
		requestParams.put("tel", owner.phoneNumber);
		requestParams.put("uid", AppPrefs.getUid(owner.activity));
		requestParams.put("username", AppPrefs.getName(owner.activity));
		requestParams.put("posterid", owner.posterId);
		try {
			resultStr = HttpApiClient.sendRequestToBackup("info.item.callrecord", requestParams);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	protected void showResult(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)) {
			if (result.contains("success")) {
				
			}
		}else {
			// A null or empty reply, including the null from a failed encoding, shows a
			// server-or-network error toast.
			CustomToast.showMessage(owner.activity, "服务器或网络异常");
		}
	}

}

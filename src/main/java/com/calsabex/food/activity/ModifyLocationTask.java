/*
 * Sends the activity's current latitude and longitude to the "yorkbbs.users.modify.location" API
 * method, with flag 3 and the stored session key, then reports the outcome on the UI thread.
 * doInBackground builds and sends the request. onPostExecute hands the raw reply to
 * showModifyResult, which only checks it for the substring "success".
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

public class ModifyLocationTask extends AsyncTask<String, Object, String> {
	final NearbyActivity activity;

	public ModifyLocationTask(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestModifyLocation(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		showModifyResult(result);
	}
	
	/**
	 * The coordinates are read from the activity when the background step runs, so they must be
	 * set before execute. An encoding exception is logged and the method returns null.
	 */
	protected String requestModifyLocation(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("lat", activity.latitude+"");
		properties.put("lng", activity.longitude+"");
		properties.put("flag", "3");
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest("yorkbbs.users.modify.location", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void showModifyResult(String result) {
		super.onPostExecute(result);
		
		// A null or empty reply shows nothing. A reply containing "success" shows the "cleared
		// successfully" toast and finishes the activity; any other reply shows the failure toast.
		if(!TextUtils.isEmpty(result)) {
			if(result.contains("success")) {
				CustomToast.showMessage(activity, "清除成功");
				activity.finish();
			}else {
				CustomToast.showMessage(activity, "清除失败");
			}
		}
	}
}

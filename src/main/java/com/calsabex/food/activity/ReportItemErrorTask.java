/*
 * Reports an error on the item shown in YPDetailActivity and toasts the outcome. The error type
 * comes from params[0], the item id from the activity, and the reason is always sent empty.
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

public class ReportItemErrorTask extends AsyncTask<String, Void, String> {
    
	final YPDetailActivity activity;
    
    public ReportItemErrorTask(YPDetailActivity activity) {
		this.activity = activity;
	  }

	@Override
	protected String doInBackground(String... params) {
		return reportItem(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showReportResult(result);
	}

	protected String reportItem(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("sessionkey", AppPrefs.getSession(activity));
		map.put("itemid", activity.itemId);
		// execute must be given the error type as its first argument, or params[0] fails.
		map.put("type", params[0]);
		map.put("reason", "");
		String response = null;
		try {
		    
			response = HttpApiClient.sendRequestToBackup("info.item.finderror", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	protected void showReportResult(String result) {
		super.onPostExecute(result);
		
		if (!TextUtils.isEmpty(result)) {
			
			// On success, the server's msg is shown; a reply without success shows a generic
			// failure toast, and a null or empty reply a network error.
			if (result.contains("success")) {
				try {
					String msg = new JSONObject(result).getString("msg");
					CustomToast.showMessage(activity, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {				
				CustomToast.showMessage(activity, "操作失败");
			}
		} else {				
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

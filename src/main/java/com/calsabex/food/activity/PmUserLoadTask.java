/*
 * Loads the full user list for PMUserActivity and rebuilds its list view. sendRequest posts the
 * session key to the method named by the first execute argument. handleResult reads data.list into
 * activity.users, creates one false selection flag per user and installs a new PMUserAdapter. The
 * whole list arrives in one response, so the refresh view is marked as having no more data.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.adapter.PMUserAdapter;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmUserLoadTask extends AsyncTask<String, String, String> {
	final PMUserActivity activity;
	public PmUserLoadTask(PMUserActivity activity) {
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
		String result=null;
		try {
			result = HttpApiClient.sendRequest(params[0],data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		if(!TextUtils.isEmpty(result)){
			try {
				String dataStr=new JSONObject(result).getString("data");
				String listStr=new JSONObject(dataStr).getString("list");
				activity.users=new Gson().fromJson(listStr,new PmUserTypeToken(this).getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// selectedFlags is rebuilt alongside users so that index i in both lists refers to the
			// same user.
			activity.selectedFlags=new ArrayList<Boolean>();
			for (int i = 0; i < activity.users.size(); i++) {
				activity.selectedFlags.add(false);
			}
			activity.adapter=new PMUserAdapter(activity, activity.users);
			activity.listView.setAdapter(activity.adapter);
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// These steps run after both success and failure, so the refresh indicators are stopped
		// either way.
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		activity.refreshView.setHasMoreData(false);
		activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

/*
 * Loads one page of up to 20 private-message entries and merges it into PMListActivity's pmList.
 * requestPmList sends the session key with folder 0 and inttype 0, and returns a parsed list or
 * null. showPmList then clears old entries on refresh, appends the new ones and updates the
 * pull-to-refresh state. params[0] names the API method, and both steps read the activity's
 * refreshing flag.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.PMList;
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

public class PMListTask extends AsyncTask<String, Object, ArrayList<PMList>> {
	final PMListActivity activity;

	public PMListTask(PMListActivity pmListActivity) {
		activity = pmListActivity;
	}

	@Override
	protected ArrayList<PMList> doInBackground(String... params) {
		return requestPmList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<PMList> result) {
		showPmList(result);
	}

	protected ArrayList<PMList> requestPmList(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("count", 20+"");
		properties.put("folder", 0+"");
		properties.put("inttype", 0+"");
		// A refresh always requests page 1; loading more sends the activity's page counter
		// unchanged.
		if(activity.refreshing) {
			properties.put("page", 1+"");
		}else {
			properties.put("page", activity.page+"");
		}
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest(params[0], properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null result comes from an encoding error, an empty reply, or a reply without "list".
		if(!TextUtils.isEmpty(result)) {
			try {
				String json = new JSONObject(result).getString("list");
				
				return new Gson().fromJson(json,
						new PMListTypeToken(this).getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void showPmList(ArrayList<PMList> result) {
		super.onPostExecute(result);
		
		// A null or empty result leaves pmList as it is and shows the error toast.
		if(result != null && result.size()>0) {
			if (activity.refreshing) {
				activity.pmList.clear();
			}
			activity.pmList.addAll(result);
			activity.adapter.notifyDataSetChanged();
			
			// A short page ends paging: 7 items disables scroll loading, while 20 keeps it
			// enabled.
			if (result.size() < 20) {
				activity.pullToRefreshView.setScrollLoadEnabled(false);
				activity.pullToRefreshView.setHasMoreData(false);
			} else {
				activity.pullToRefreshView.setScrollLoadEnabled(true);
				activity.pullToRefreshView.setHasMoreData(true);
			}
		}else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// Completes both refresh directions on every outcome, so a failure still ends the gesture.
		activity.pullToRefreshView.onPullDownRefreshComplete();
		activity.pullToRefreshView.onPullUpRefreshComplete();
		activity.pullToRefreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullToRefreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

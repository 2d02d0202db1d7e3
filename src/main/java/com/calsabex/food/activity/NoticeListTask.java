/*
 * Loads one page of up to 15 notices, optionally limited to the activity's topicId, and merges it
 * into noticeList. requestNoticeList runs off the UI thread and returns a parsed list or null.
 * showNoticeList then applies it, clearing old entries first when refreshing, and updates the
 * pull-to-refresh view. params[0] names the API method. Both steps read the refreshing flag, so it
 * must hold steady until the task completes.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.Notice;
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

public class NoticeListTask extends AsyncTask<String, Object, ArrayList<Notice>> {
	final NoticeListActivity activity;

	public NoticeListTask(NoticeListActivity noticeListActivity) {
		activity = noticeListActivity;
	}

	@Override
	protected ArrayList<Notice> doInBackground(String... params) {
		return requestNoticeList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<Notice> result) {
		showNoticeList(result);
	}

	protected ArrayList<Notice> requestNoticeList(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("sessionkey", AppPrefs.getSession(activity));
		properties.put("count", 15+"");
		// Refresh requests always ask for page 1; otherwise the activity's page counter is sent
		// unchanged.
		if(activity.refreshing) {
			properties.put("page", 1+"");
		}else {
			properties.put("page", activity.page+"");
		}
		// A null or empty topicId leaves the parameter out entirely instead of sending an empty
		// value.
		if(activity.topicId != null && activity.topicId.length() > 0) {
			properties.put("topicid", activity.topicId);
		}
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest(params[0], properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns null on an encoding error, an empty reply, or a reply without a "list" field.
		if(!TextUtils.isEmpty(result)) {
			try {
				String json = new JSONObject(result).getString("list");
				
				return new Gson().fromJson(json,
						new NoticeListTypeToken(this).getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void showNoticeList(ArrayList<Notice> result) {
		super.onPostExecute(result);
		
		// A null or empty result keeps the current list and shows the server-or-network error
		// toast.
		if(result != null && result.size()>0) {
			if (activity.refreshing) {
				activity.noticeList.clear();
			}
			activity.noticeList.addAll(result);
			activity.adapter.notifyDataSetChanged();
			
			// Fewer than 15 items, say 9, ends paging by disabling scroll loading; a full page of
			// 15 keeps it on.
			if (result.size() < 15) {
				activity.pullToRefreshView.setScrollLoadEnabled(false);
				activity.pullToRefreshView.setHasMoreData(false);
			} else {
				activity.pullToRefreshView.setScrollLoadEnabled(true);
				activity.pullToRefreshView.setHasMoreData(true);
			}
		}else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		// Runs on every outcome, so a failed load still completes the pull gesture.
		activity.pullToRefreshView.onPullDownRefreshComplete();
		activity.pullToRefreshView.onPullUpRefreshComplete();
		activity.pullToRefreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullToRefreshView.setLastUpdateTime(System.currentTimeMillis());
	}
}

/*
 * Loads the users that can be @-mentioned for AtUserActivity. fetchAtUsers sends the stored
 * session key to the method named by the first execute argument and returns the raw reply.
 * showAtUsers parses its "list" into activity.atUsers, builds a matching checkedList, sets a new
 * adapter and ends the pull-to-refresh state. An empty or null reply only shows a network-error
 * toast.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.AtUserListAdapter;
import com.calsabex.food.bean.AtUserList;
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

public class LoadAtUsersTask extends AsyncTask<String, Void, String> {
	final AtUserActivity	activity;

	public LoadAtUsersTask(AtUserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchAtUsers(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showAtUsers(result);
	}

	// 获取@用户列表数据
	protected String fetchAtUsers(String... args) {
		// Stays null if encoding fails, and showAtUsers treats that as a network error.
		String jsonResult = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionkey", AppPrefs.getSession(activity));
		try {
			// args[0] is the request method name, so execute must be given at least one argument.
			jsonResult = HttpApiClient.sendRequest(args[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	// 展示@用户列表数据
	protected void showAtUsers(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String list = json.getString("list");
				activity.atUsers = new Gson().fromJson(list, new TypeToken<ArrayList<AtUserList>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Holds one false flag per user, index-aligned with atUsers, so every user starts
			// unchecked. It is rebuilt whenever atUsers is replaced.
			activity.checkedList = new ArrayList<Boolean>();
			for (int i = 0; i < activity.atUsers.size(); i++) {
				activity.checkedList.add(false);
			}
			activity.atUserAdapter = new AtUserListAdapter(activity, activity.atUsers);
			activity.listView.setAdapter(activity.atUserAdapter);
			// 加载完成时，更新数据
			activity.pullRefreshListView.onPullDownRefreshComplete();
			activity.pullRefreshListView.onPullUpRefreshComplete();
			// The whole list arrives in one reply, so there is never a further page to load.
			activity.pullRefreshListView.setHasMoreData(false);
			activity.pullRefreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
			activity.pullRefreshListView.setLastUpdateTime(System.currentTimeMillis());
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}

}

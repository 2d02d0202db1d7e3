/*
 * Deletes one favorite forum for the current user on the server in the background, sending the
 * stored uid and the forum's fid. Back on the UI thread it parses the JSON reply. On success it
 * removes the forum locally through the owning ForumDragAdapter, whose context, ForumDao store and
 * removeForum the task shares.
 */
package com.calsabex.food.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 从服务器删除收藏板块任务
 */
class DeleteForumTask extends AsyncTask<Void,Void,String> {
	/**
	 * Supplies the context, the ForumDao store and removeForum; it is read from both the
	 * background and the UI thread.
	 */
	final ForumDragAdapter adapter;
	private NewForumItem forum;

	DeleteForumTask(ForumDragAdapter adapter, NewForumItem forum){
		this.adapter = adapter;
		this.forum = forum;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return callDeleteApi();
	}

	/***网络请求*/
	protected String callDeleteApi() {
		String rawResult = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppPrefs.getUid(adapter.context));
		params.put("fid", forum.getFid());
		try {
			rawResult = HttpApiClient.sendRequest(
					"yorkbbs.forum.deluserforum", params);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, which leaves rawResult null so that showResult
			// shows nothing.
			e.printStackTrace();
		}
		return rawResult;
	}

	@Override
	protected void onPostExecute(String rawResult) {
		showResult(rawResult);

		super.onPostExecute(rawResult);
	}
	/***展示删除结果*/
	protected void showResult(String rawResult) {
		// A null or empty reply, such as after a failed request, produces no message.
		if (!TextUtils.isEmpty(rawResult)) {
			try {
				JSONObject resultObject = new JSONObject(rawResult);
				String result = resultObject.getString("result");
				if ("success".equals(result)) {
					String message = resultObject.getString("success_msg");
					/**服务器操作成功了  删除本地*/
					if (1 == adapter.favorStore.removeUserForum(AppPrefs.getUid(adapter.context), forum.getFid())) {
						adapter.removeForum(forum);
						CustomToast.showMessage(adapter.context, message);
					}
				} else {
					String message = resultObject.getString("error_msg");
					CustomToast.showMessage(adapter.context, message);
				}
			} catch (JSONException e) {
				// A reply that lacks result or the expected message key throws JSONException here;
				// it is logged and otherwise ignored.
				e.printStackTrace();
			}
		}

	}
}

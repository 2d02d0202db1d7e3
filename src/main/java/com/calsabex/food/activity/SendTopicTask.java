/*
 * Posts a new forum topic off the UI thread. onPreExecute shows a sending dialog and builds two
 * strings from the pictures already uploaded into activity.picStore: an
 * "[attachimg]aid[/attachimg]" tag per picture, appended to the body, and a comma-joined aid list.
 * sendTopic sends these with the title, session and forum id to "yorkbbs.topic.save". On a
 * "success" result, handleResult closes the dialog and the forum screen, removes the draft,
 * broadcasts a refresh and finishes.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 {@link AsyncTask}, 发送主题
 * 
 */
class SendTopicTask extends AsyncTask<Void, Integer, String> {
	final SendTopicActivity activity;
	private LoadingDialog loadingDialog = null;

	SendTopicTask(SendTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendTopic(params);
	}

	@Override
	protected void onPostExecute(String result) {
		this.handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发送...");
		// 遍历帖子图片的所有图片标签
		StringBuilder builder = new StringBuilder();
		// Read on the UI thread before the background step starts, so pictures stored after
		// execute begins are not included. The tags follow the map's key order.
		Map<String, TopicPicRes> topicPicsMap = activity.picStore.getAll();
		if (topicPicsMap != null && topicPicsMap.size() > 0) {
			Set<String> keySet = topicPicsMap.keySet();
			for (String key : keySet) {
				builder.append("[attachimg]").append(topicPicsMap.get(key).getAid()).append("[/attachimg]");
				// Every aid gets a trailing comma, and sendTopic strips the last one; for example,
				// aids 12 and 34 give "12,34," and "12,34" is sent.
				aidList += (topicPicsMap.get(key).getAid() + ",");
			}
		}
		imageTags = builder.toString();

	}

	/**
	 * Filled by onPreExecute and read by sendTopic; both stay empty when no pictures are stored.
	 */
	private String imageTags = "";
	private String aidList = "";

	protected String sendTopic(Void... params) {
		String postResult = null;
		try {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("title", activity.titleEdit.getText().toString().trim());
			maps.put("sessionkey", AppPrefs.getSession(activity));
			maps.put("postmessage", activity.contentEdit.getText().toString().trim() + imageTags);
			if (!TextUtils.isEmpty(aidList)) {
				// The final comma is dropped only when the list is non-empty, because substring(0,
				// -1) on an empty string would throw.
				maps.put("aids", aidList.substring(0, aidList.length() - 1));
			} else {
				maps.put("aids", aidList);
			}

			maps.put("forumid", activity.forum.getFid());
			maps.put("forumpassword", "");
			postResult = HttpApiClient.sendRequest("yorkbbs.topic.save", maps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postResult;
	}

	protected void handleResult(String result) {
		DialogHelper.getInstance().dismissDialog(loadingDialog);
		if (!TextUtils.isEmpty(result)) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				// getString throws when "result" is absent, which lands in the catch and leaves
				// the screen open.
				String resultCode = json.getString("result");
				if ("success".equals(resultCode)) {
					CustomToast.showMessage(activity, "发帖成功");
					// Static reference to a forum screen; it is finished only when one is
					// recorded, before this screen finishes too.
					if (ForumActivity.instance != null) {
						ForumActivity.instance.finish();
					}
					activity.draftDao.removeDraft(activity.forum.getFid());
					// 发送广播刷新帖子列表
					Intent intent = new Intent("com.calsabex.yorkbbs.topic.refresh");
					// Broadcast with the action "com.calsabex.yorkbbs.topic.refresh", delivered to
					// any receiver registered for that action.
					activity.sendBroadcast(intent);
					activity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		super.onPostExecute(result);
	}

}

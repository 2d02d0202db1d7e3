/*
 * Uploads each picture path in the first list passed to execute as the user's avatar, with one
 * request per path on the background thread. Each reply is parsed into a TopicPicRes. If its
 * result is anything other than "error", the returned URL is shown in the activity's avatar image.
 * An "error" result shows the server's message in a toast instead. Both UI changes are posted
 * through runOnUiThread because they happen inside doInBackground. The task returns nothing to
 * onPostExecute.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AvatarUploadTask extends AsyncTask<List<String>, Void, Void> {

	final AccountManagerActivity activity;

	AvatarUploadTask(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(List<String>... list) {
		return uploadAvatars(list);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void uploadAvatars(List<String>... list) {

		// Only the first varargs list is read, so any further lists passed to execute are ignored.
		List<String> paths = list[0];
		for (int i = 0; i < paths.size(); i++) {
			String imgPath = paths.get(i);
			Map<String, String> params = new HashMap<String, String>();

			params.put("Submit", "YES");
			// The session key is read again for every picture, so each request carries the value
			// current at that moment.
			params.put("sessionkey", AppPrefs.getSession(activity));
			try {
				String response = HttpApiClient.uploadImage("yorkbbs.users.avatar.upload", params, imgPath,
						activity);
				final TopicPicRes res = new Gson().fromJson(response, TopicPicRes.class);
				// Gson returns null for an empty reply, and a null res falls through both
				// branches, so nothing is shown for that picture.
				if (null != res && !"error".equals(res.getResult())){
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// This runs later on the UI thread, and res is final so each Runnable
							// keeps the reply of its own picture.
							ImageLoader2.displayImage(res.getUrl(), activity.avatarImage, R.drawable.icon_forum_default);
						}
					});
				}else if (null != res){
					//图片验证失败
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CustomToast.showMessage(activity, res.getError_msg());
							
						}
					});
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				// A reply that is not JSON skips this picture only.
				e.printStackTrace();
			}
		}

		return null;
	}

}

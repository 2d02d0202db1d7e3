/*
 * Uploads the chosen topic pictures one at a time off the UI thread and stores each server reply
 * in activity.picStore, keyed by file path. uploadPictures builds one signed request body, gzips
 * and encodes it into the "rd" form field, then sends it with each file to ApiConfig.apiUrl. Each
 * reply is decoded and parsed into TopicPicRes, then either stored or its error message shown.
 * Progress toasts come from publishProgress after each file finishes, and SendTopicTask later
 * reads picStore to attach the pictures.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.imagecache.CacheCallback;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 自定义 {@link AsyncTask}, 用于上传帖子的图片
 * 
 */

class UploadPicTask extends AsyncTask<List<String>, String, Void> {

	final SendTopicActivity activity;

	UploadPicTask(SendTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(List<String>... params) {
		return uploadPictures(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		this.showUploadCount(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		this.showProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void uploadPictures(List<String>... params) {

		// Only the first list passed to execute is used; each entry is the path handed to the
		// uploader.
		final List<String> paths = params[0];
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("typeid", "");
		maps.put("sessionkey", AppPrefs.getSession(activity));
		maps.put("topicid", "");
		maps.put("postid", AppPrefs.getUid(activity));
		maps.put("forumid", activity.forum.getFid());
		maps.put("forumpassword", "");
		maps.put("appkey", "YOUR_APP_KEY");
		maps.put("method", "yorkbbs.topic.pic.up");
		maps.put("sig", RequestCodec.sign("yorkbbs.topic.pic.up"));
		Logger.info("SendTopicActivity", "URL=>" + ApiConfig.apiUrl);
		// The encoded body is built once and reused for every file, since none of its fields
		// change per picture.
		String rd = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(maps));
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("rd", rd);
		String uploadResult = null;
		for (int i = 0; i < paths.size(); i++) {
			// Copied into a final local so the upload callback can refer to it.
			final int index = i;
			String path = paths.get(i);
			// A failed upload must not leave the previous picture's reply in place.
			uploadResult = null;
			try {
				uploadResult = RequestCodec.decodeAndGunzip(HttpUploader.getInstance().upload(ApiConfig.apiUrl, postParams, path, "image", new CacheCallback() {

					@Override
					public void onProgress(long progress) {
					}

					// index + 1 gives a one-based count; for example, the second of three files
					// publishes "2" and "3", shown as [2/3].
					@Override
					public void onFinish() {
						// 回调进度
						publishProgress(index + 1 + "", paths.size() + "");

					}
				}));

				Logger.info("SendTopicActivity", "rd拆箱数据=>" + uploadResult);
			} catch (UploadException e) {
				// On an upload failure uploadResult stays null, so the network toast below is
				// shown for this file and the loop moves on.
				e.printStackTrace();
			}
			// A null or empty reply shows the network toast, while a reply that parses to a null
			// TopicPicRes is skipped without a message.
			if (!TextUtils.isEmpty(uploadResult)) {
				final TopicPicRes res = TopicPicRes.fromReply(uploadResult);
				if (res != null) {
					if ("error".equals(res.getResult())) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomToast.showMessage(activity, res.getError_msg());
							}
						});
					} else {
						// Keyed by path, so uploading the same path again replaces the earlier
						// entry instead of adding a second aid.
						activity.picStore.put(path, res);
					}
				}

			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;
	}

	protected void showProgress(String... values) {
		super.onProgressUpdate(values);
		// Called through onProgressUpdate on the UI thread, so the toast can be shown directly.
		Toast.makeText(activity, "正在上传图片:" + "[" + values[0] + "/" + values[1] + "]", Toast.LENGTH_LONG).show();
	}

	protected void showUploadCount(Void result) {
		// Logs the size of picStore after all uploads, the number of aids SendTopicTask will
		// attach.
		Logger.error("上传aids.size = >" + activity.picStore.getAll().size());
		super.onPostExecute(result);
	}

}

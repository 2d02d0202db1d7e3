/*
 * Sends each picked picture of SecondEditActivity1 to the server in turn and keeps the returned
 * image reference per path. uploadImages runs off the UI thread and prepares one signed parameter
 * set packed into the rd field. For every path from activity.uploadIndex on, it uploads the file,
 * feeds that row's ProcessImageView bar and checks the reply with TopicPicRes. The activity's
 * uploadIndex, uploadTotal, progressView and uploadedPics fields carry the state between runs.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.imagecache.CacheCallback;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ProcessImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SecondPicUploadTask extends AsyncTask<List<String>, String, Void> {

	final SecondEditActivity1 activity;

	SecondPicUploadTask(SecondEditActivity1 activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(List<String>... pathLists) {
		return uploadImages(pathLists);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		onUploadProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void uploadImages(List<String>... pathLists) {

		final List<String> paths = pathLists[0];

		// The total covers all paths, even ones a previous run already sent.
		activity.uploadTotal = paths.size();

		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", activity.category.getCid());
		params.put("sessionkey", AppPrefs.getSession(activity));
		params.put("appkey", "YOUR_APP_KEY");
		params.put("method", "forsale.item_img.post");
		params.put("sig", RequestCodec.sign("forsale.item_img.post"));
		Logger.log("SecondEditActivity1", "URL=>http://api.example/forsale/AppServer.ashx");
		// the session key is left out of the logged parameters
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("sessionkey");
		Logger.log("SecondEditActivity1", "JSON参数=>" + RequestCodec.mapToJson(logParams));
		// The parameter map, including the session key, becomes one JSON string that
		// RequestCodec.gzipAndEncode turns into the rd value. That value is shared by every
		// picture's request.
		String rd = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(params));
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("rd", rd);

		String result = null;
		// after a failed picture the index stays on it, so a later run retries it
		boolean failed = false;
		// A run starts from uploadIndex so it can pick up where it stopped. With 4 pictures where
		// picture 2 fails, pictures 3 is still sent but uploadIndex stays 2, so the next run
		// begins at 2.
		for (int i = activity.uploadIndex; i < paths.size(); i++) {
			if (!failed) activity.uploadIndex = i;
			if (isCancelled()) {
				break;
			}
			// Each picture's row is found by its Integer index tag, which must match its position
			// in paths.
			View itemView = activity.picContainer.findViewWithTag(i);
			activity.progressView = (ProcessImageView) itemView.findViewById(R.id.readpackages_image);
			final String path = paths.get(i);
			final int current = i;
			final File file = new File(path);
			try {
				result = null;
				result = RequestCodec.decodeAndGunzip(HttpUploader.getInstance().upload("http://api.example/forsale/AppServer.ashx", postParams, path, "image", new CacheCallback() {
					@Override
					public void onFinish() {
						// Reports the count of finished pictures and the total as strings, for
						// example "1" and "4".
						publishProgress(new String[] { (current + 1) + "", paths.size() + "" });
					}

					@Override
					public void onProgress(long progress) {
						// The bar shows the share of the file sent: 300 of 1200 bytes gives 25.
						activity.progressView.setProgress((int) ((progress / (double) file.length()) * 100));
					}
				}));
				Logger.log("SecondEditActivity1", "rd拆箱数据=>" + result);
			} catch (UploadException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(result)) {
				final TopicPicRes topicPicRes = TopicPicRes.fromReply(result);
				if (topicPicRes != null && "success".equals(topicPicRes.getResult())) {
					// Success on the final picture with no earlier failure sets uploadIndex to the
					// total (4 for 4 pictures), so the loop of any later run is empty.
					if (activity.uploadIndex == activity.uploadTotal - 1) {
						activity.uploadIndex = activity.uploadTotal;
					}
					activity.progressView.setProgress(100);
					// Server image references are stored only for paths already present as keys in
					// uploadedPics.
					if (activity.uploadedPics.containsKey(path)) {
						activity.uploadedPics.put(path, topicPicRes.getImg());
					}
				} else {
					failed = true;
					if (topicPicRes != null && "error".equals(topicPicRes.getResult())) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								CustomToast.showMessage(activity, topicPicRes.getError_msg());
							}
						});
					}
				}
			} else {
				failed = true;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;
	}

	/**
	 * The values are handed to the base class only; no view changes here.
	 */
	protected void onUploadProgress(String... values) {
		super.onProgressUpdate(values);
	}
}

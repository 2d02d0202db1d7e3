/*
 * Uploads the images of a discount post one at a time and updates each image's progress view
 * inside DiscountEditActivity. One signed parameter block is built once and sent as the "rd" field
 * with every file. Each reply is decoded and parsed into a TopicPicRes, and on success the image
 * address goes into the activity's uploadedImages map. The loop position lives in
 * activity.uploadIndex and uploadTotal, which the activity shares, so a later task can pick up
 * where this one stopped.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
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

/**
 * <p>类名：DiscountImageUploadTask</p>
 * <p>功能描述：优惠图片上传线程</p>
 */
class DiscountImageUploadTask extends AsyncTask<List<String>, String, Void> {

	private final DiscountEditActivity activity;

	DiscountImageUploadTask(DiscountEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		final List<String> paths = lists[0];

		String url = ApiConfig.infoUrl;

		// Reset from the list on every run, so the same list in the same order must be passed
		// again for uploadIndex to name the right image.
		activity.uploadTotal = paths.size();

		Map<String, String> params = new HashMap<String, String>();
		params.put("model", "0");
		params.put("cid", activity.category.getCid());
		params.put("sessionkey", AppPrefs.getSession(activity));
		params.put("tittle", activity.titleEdit.getText().toString());

		// 公共接口参数
		params.put("appkey", "YOUR_APP_KEY");
		params.put("method", "info.img.upload");
		String sig = RequestCodec.sign("info.img.upload");
		params.put("sig", sig);

		Logger.log("DiscountEditActivity", "URL=>" + url);

		// Built once, outside the loop: every file is sent with the same args and only the file
		// part changes.
		String encoded = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(params));
		Map<String, String> args = new HashMap<String, String>();
		args.put("rd", encoded);
		String result = null;
		// Starts at activity.uploadIndex, not 0, so a new task resumes where an earlier run
		// stopped. The index is written back on every pass until an image fails, so a later run
		// retries that image.
		boolean failed = false;
		for (int i = activity.uploadIndex; i < paths.size(); i++) {
			// Example with three paths starting at 0: image 0 succeeds (index 0), image 1 fails
			// (index 1, failed set), image 2 runs but leaves the index at 1, so the next run
			// starts at image 1.
			if (!failed) activity.uploadIndex = i;
			if (isCancelled()) {
				break;
			}
			// Each image row is found by its Integer position tag. Its progress view is stored on
			// the activity so the callback and the success branch update the same widget.
			View imageItem = activity.imageContainer.findViewWithTag(i);
			activity.progressImageView = (ProcessImageView) imageItem.findViewById(R.id.iv_progress);

			final int index = i;
			final String imageFullPath = paths.get(i);
			final File file = new File(imageFullPath);
			result = null;
			try {
				result = RequestCodec.decodeAndGunzip(HttpUploader.getInstance().upload(url, args, imageFullPath, "image", new CacheCallback() {

					@Override
					public void onProgress(long loaded) {
						// Percent of the file sent so far: 512 of 2048 bytes gives 0.25 × 100 =
						// 25.
						activity.progressImageView.setProgress((int) ((loaded / (double) file.length()) * 100));
					}

					@Override
					public void onFinish() {
						// One-based position and total as text, for example "2" and "3" for the
						// second of three images.
						publishProgress("" + (index + 1), "" + paths.size());
					}
				}));

				Logger.log("DiscountEditActivity", "rd拆箱数据=>" + result);
			} catch (UploadException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(result)) {
				final TopicPicRes topicPicRes = TopicPicRes.fromReply(result);
				if (topicPicRes != null && "success".equals(topicPicRes.getResult())) {
					// After the last image succeeds with none failed before it, the index moves
					// past the end, so a later task's loop runs zero times.
					if (activity.uploadIndex == activity.uploadTotal - 1) {
						activity.uploadIndex = activity.uploadTotal;
					}
					activity.progressImageView.setProgress(100);
					// 上传成功后，更新状态，并获得图片地址
					if (activity.uploadedImages.containsKey(imageFullPath)) {
						activity.uploadedImages.put(imageFullPath, topicPicRes.getImg());
					}
				} else {
					failed = true;
					if (topicPicRes != null && "error".equals(topicPicRes.getResult())) {
						// 上传失败 服务器返回错误描述
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomToast.showMessage(activity, topicPicRes.getError_msg());
							}
						});
					}
				}

			} else {
				failed = true;
				// 上传失败 没有正常返回数据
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

	@Override
	protected void onProgressUpdate(String... values) {
		// The published counts arrive here but are not shown; progress is drawn from the upload
		// callback instead.
		super.onProgressUpdate(values);
		if (isCancelled()) {
			return;
		}
	}

}

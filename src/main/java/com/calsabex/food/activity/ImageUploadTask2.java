/*
 * Uploads each picture of CategoryCatringUploadImgActivity in turn, one request for each entry of
 * the map passed to execute. Each map key is a file path and each value a picture type label. For
 * each file the task builds a signed, gzip-encoded parameter block and sends it with the file
 * through HttpUploader, while UploadProgressListener moves that file's ProcessImageView. Errors
 * are shown on the UI thread and recorded in failed, and onPostExecute finishes the activity only
 * when no picture failed.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.config.ItemType;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.ProcessImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ImageUploadTask2 extends AsyncTask<HashMap<String, String>, String, Void> {

	final CategoryCatringUploadImgActivity activity;

	/**
	 * Shown in onPreExecute and dismissed in onUploadFinished.
	 */
	private LoadingDialog progressDialog = null;

	/** Set when a picture did not go up; the screen then stays open. */
	private boolean failed = false;

	ImageUploadTask2(CategoryCatringUploadImgActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(
			HashMap<String, String>... labels) {
		return uploadImages(labels);
	}

	@Override
	protected void onPostExecute(Void result) {
		onUploadFinished(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity,
				"正在上传...");

	}

	protected Void uploadImages(HashMap<String, String>... labels) {
		// Only the first map is read. Each key is a file path, which is also the view tag of its
		// preview, and each value is a type label.
		for (Map.Entry<String, String> entry : labels[0].entrySet()) {
			Map<String, String> params = new HashMap<String, String>();// 请求参数
			params.put("cid", activity.categoryId);
			params.put("sessionkey", AppPrefs.getSession(activity));
			params.put("itemid", activity.itemId);
			params.put("appkey", "YOUR_APP_KEY");
			params.put("method", "info.img.upload");
			params.put("sig", RequestCodec.sign("info.img.upload"));
			// The label picks the model code: the DISH, ENVI, PRICE and DEFAULT labels map to
			// their own values, and any other label is sent as DISH.
			if (entry.getValue().equals(ItemType.DISH.getLabel())) {
				params.put("model", ItemType.DISH.getValue() + "");
			} else if (entry.getValue().equals(ItemType.ENVI.getLabel())
					|| entry.getValue().equals(ItemType.PRICE.getLabel())
					|| entry.getValue().equals(ItemType.DEFAULT.getLabel())) {
				if (entry.getValue().equals(ItemType.ENVI.getLabel())) {
					params.put("model", ItemType.ENVI.getValue() + "");
				} else if (entry.getValue().equals(ItemType.PRICE.getLabel())) {
					params.put("model", ItemType.PRICE.getValue() + "");
				} else {
					params.put("model", ItemType.DEFAULT.getValue() + "");
				}
			} else {
				params.put("model", ItemType.DISH.getValue() + "");
			}

			// The whole parameter map is turned into JSON, gzipped and encoded into a single rd
			// field, which is sent alongside the file.
			String data = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(params));

			HashMap<String, String> uploadParam = new HashMap<String, String>();
			uploadParam.put("rd", data);

			String result = null;
			Logger.debug("CategoryCatringUploadImgActivity",
					"URL=>" + ApiConfig.infoUrl);
			Logger.debug("CategoryCatringUploadImgActivity",
					"JSON参数=>" + RequestCodec.mapToJson(params));

			// Cancellation is checked once per picture, before its upload starts; breaking here
			// leaves the later pictures unsent.
			if (isCancelled()) {
				break;
			}
			// The preview is found by the tag equal to the file path, and the shared
			// progressImageView field is pointed at it so UploadProgressListener updates this
			// picture.
			View v = activity.imageContainer.findViewWithTag(entry.getKey());
			activity.progressImageView = (ProcessImageView) v.findViewById(R.id.upload_progress);
			File file = new File(entry.getKey());
			try {
				String response = HttpUploader.getInstance().upload(
						ApiConfig.infoUrl,
						uploadParam,
						entry.getKey(),
						"image",
						
				new UploadProgressListener(this, file));

				// An UploadException leaves result null, which is handled below as a network
				// failure.
				result = RequestCodec.decodeAndGunzip(response);
				Logger.debug("CategoryCatringUploadImgActivity", "rd拆箱数据=>"
						+ result);
			} catch (UploadException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(result)) {
				TopicPicRes res = TopicPicRes.fromReply(result);
				// A success result fills this picture's progress to 100.
				if (res != null && "success".equals(res.getResult())) {
					activity.progressImageView.setProgress(100);
				} else {
					failed = true;
					// Only an explicit "error" result shows the server's message; any other
					// non-success result sets failed without a toast.
					if (res != null && "error".equals(res.getResult())){
						activity.runOnUiThread(new ShowUploadErrorRunnable(this, res));
					}
				}
			} else {
				failed = true;
				// This runs on the worker thread, so the toast is posted to the UI thread.
				activity.runOnUiThread(new ShowUploadNetworkErrorRunnable(this));
			}
		}
		return null;
	}

	protected void updateProgress(String... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * AsyncTask calls onPostExecute only when the task was not cancelled. This closes the dialog,
	 * and the activity too when every picture went up; after a failure, whose message is shown
	 * already, the screen stays open.
	 */
	protected void onUploadFinished(Void result) {
		if (!failed) {
			CustomToast.showMessage(activity, "上传成功");
		}

		DialogHelper.getInstance().dismissDialog(progressDialog);
		if (!failed) {
			activity.finish();
		}

		super.onPostExecute(result);
	}
}

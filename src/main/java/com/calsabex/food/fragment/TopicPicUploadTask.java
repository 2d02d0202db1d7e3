/*
 * Uploads the picture files in the first path list one after another and hands each successful
 * reply to TopicDetailTpFragment. One encoded field, rd, is built from the session, user, forum
 * and method parameters and sent unchanged with every file. Each finished file is reported as an
 * "n/total" progress toast. Success replies go to fragment.onPicUploaded on the worker thread, and
 * error replies become toasts posted to the UI thread. onPostExecute only logs how many aids the
 * fragment holds.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.imagecache.CacheCallback;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TopicPicUploadTask extends AsyncTask<List<String>, String, Void> {
		final TopicDetailTpFragment fragment;
		TopicPicUploadTask(TopicDetailTpFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected Void doInBackground(List<String>... pathLists) {
			return uploadPics(pathLists);
		}

		@Override
		protected void onPostExecute(Void result) {
			onUploadFinished(result);
		}

		@Override
		protected void onProgressUpdate(String... params) {
			showProgressToast(params);
		}

		/**
		 * 上传图片
		 * @param pathLists
		 * @return
		 */
		protected Void uploadPics( List<String>... pathLists) {			

			String rd = null;
			String json = null;			
			// Only the first list passed to execute is uploaded; any others are ignored.
			final List<String> list = pathLists[0];
			Map<String, String> params = new HashMap<String, String>();
			params.put("typeid", "");
			params.put("sessionkey", AppPrefs.getSession(fragment.activity));
			params.put("topicid", "");
			params.put("postid", AppPrefs.getUid(fragment.activity));		//会员uid
			params.put("forumid", fragment.activity.getForum().getFid());
			params.put("forumpassword", "");
			params.put("appkey", "YOUR_APP_KEY");
			params.put("method","yorkbbs.topic.pic.up");		//论坛图片上传
			// sig is computed from the method name alone.
			params.put("sig", RequestCodec.sign("yorkbbs.topic.pic.up"));
			Logger.debug("TopicDetailTpFragment", "URL=>" + ApiConfig.apiUrl);
			//日志中隐藏sessionkey
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.put("sessionkey", "***");
			Logger.debug("TopicDetailTpFragment", "JSON参数=>" + RequestCodec.mapToJson(logParams));
			// rd is the parameter JSON passed through RequestCodec.gzipAndEncode, and each reply
			// is read back with decodeAndGunzip.
			rd =  RequestCodec.gzipAndEncode(RequestCodec.mapToJson(params));			
			HashMap<String,String> fields = new HashMap<String, String>();
			fields.put("rd", rd);
			for (int i = 0; i < list.size(); i++) {
				final int index = i;
				final String path = list.get(i);
				// Cleared for each file, so a failed upload is not read as the previous file's reply.
				json = null;
				try {
					String data=HttpUploader.getInstance().upload(ApiConfig.apiUrl, fields, path, "image",
							new CacheCallback() {
								@Override
								public void onProgress(long progress) {
								}
								@Override
								public void onFinish() {						
									// Progress is 1-based: the second of five files shows 2/5.
									publishProgress("" + (index + 1), "" + list.size());
								}
							});
					json =  RequestCodec.decodeAndGunzip(data);				
					Logger.debug("TopicDetailTpFragment", "rd拆箱数据=>" + json);
				} catch (UploadException e) {	
					// A failed upload leaves json null, so this file is skipped without any toast.
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(json)) {
					final TopicPicRes res = TopicPicRes.fromReply(json);
					// onPicUploaded runs here on the background thread, not the UI thread.
					if(res!=null&&"success".equals(res.getResult())){
						fragment.onPicUploaded(path, res);	
					}else if(res!=null&&"error".equals(res.getResult())){
						fragment.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomToast.showMessage(fragment.activity,res.getError_msg());
							}
						});
					}else{
						// A reply that does not parse, or has any other result value, gets a
						// generic server-or-network message.
						fragment.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomToast.showMessage(fragment.activity, "服务器或网络异常");
							}
						});
					}
				}
			}
			return null;
		}

		/**
		 * 显示图片上传提示
		 * @param values
		 */
		protected void showProgressToast(String...values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread once for each publishProgress call.
			Toast.makeText(fragment.activity, "正在上传图片:["+values[0] + "/" + values[1]+"]", Toast.LENGTH_LONG).show();				
		}

		/**
		 * 上传结束提示
		 * @param result
		 */
		protected void onUploadFinished(Void result) {
			Logger.info("上传aids.size = >"+fragment.getAids().size());
			super.onPostExecute(result);
		}
	}

/*
 * Fetches the photo list of one flyer item while a loading dialog is shown, then opens
 * GalleryAnimationActivity on the images. onPreExecute stores the dialog in
 * activity.loadingDialog, and doInBackground returns the raw reply for item id itemId[0].
 * onPostExecute dismisses the dialog, builds full image URLs from "imgbaseurl" plus each "piclist"
 * entry, and starts the gallery at index 0. activity.imageUrls is shared state, filled here and
 * cleared once the gallery has been started.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyerPhotosTask extends AsyncTask<String, Void, String> {

	final FlyerListActivity activity;
	
	public FlyerPhotosTask(FlyerListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... itemId) {
		Map<String, String> params = new HashMap<String, String>();
		String response = null;
		params.put("sessionkey", AppPrefs.getSession(activity));
		params.put("itemid", itemId[0]);
		// Only the first page of photos is requested.
		params.put("page", "1");
		
		try {
			response = HttpApiClient.sendRequestToBackup("info.item.viewflayers", params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Parsing is left to onPostExecute on the UI thread; an encoding failure returns null.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// The dialog is dismissed before any check, so it closes on every outcome.
		DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
		if(!TextUtils.isEmpty(result)) {
			// The raw text is only tested for containing "success" somewhere; a reply without it
			// shows no message.
			if(result.contains("success")) {
				try {
					activity.imageBaseUrl = new JSONObject(result).getString("imgbaseurl");
					// "info" holds a JSON object as text, and its "piclist" is a JSON array of
					// paths; with base B and path p the stored URL is B followed directly by p.
					result = new JSONObject(result).getString("info");	// 获取到info字段
					JSONObject object = new JSONObject(result);
					result = object.getString("piclist");
					Gson gson = new Gson();
					List<String> list = gson.fromJson(result, new TypeToken<ArrayList<String>>(){}.getType());
					for(int i = 0; i < list.size(); i++) {
						activity.imageUrls.add(activity.imageBaseUrl + list.get(i));
					}
					if(activity.imageUrls != null && activity.imageUrls.size() > 0) {
						// 图片展示
						ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
						for (int i = 0; i < activity.imageUrls.size(); i++) {
							ImageView view = new ImageView(activity);
							if(view .getVisibility() == View.VISIBLE) {
								rects.add(AnimationRect.fromView(view));
							}
						}
						// A copy of imageUrls goes into the intent, so the clear that follows does
						// not empty the list passed to the gallery.
						Intent intent = GalleryAnimationActivity.newIntent(rects, new ArrayList<String>(activity.imageUrls), 0);
						activity.startActivity(intent);
						activity.imageUrls.clear();
					} else {
						// No message is shown here for malformed JSON, which is only logged by the
						// catch below.
						CustomToast.showMessage(activity, "没有照片");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}
}

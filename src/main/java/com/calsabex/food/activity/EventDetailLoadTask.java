/*
 * Loads one event item's detail and its comments for EventDetailActivity, with a loading dialog
 * shown from onPreExecute until the reply arrives. The item id is the first execute argument. The
 * reply's "imgbaseurl" and "info" are stored on the activity, then "info" and "commentlist" are
 * parsed with Gson and passed to showDetail.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailLoadTask extends AsyncTask<String, Void, String> {

	private LoadingDialog loadingDialog;
	private final EventDetailActivity activity;

	public EventDetailLoadTask(EventDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionkey", AppPrefs.getSession(activity));
		// The caller must pass the item id as the first execute argument; with no arguments
		// params[0] throws.
		map.put("itemid", params[0]);

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup("info.item.view", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismissed before any branch, so the dialog closes on a network failure and on an
		// unsuccessful reply alike.
		DialogHelper.getInstance().dismissDialog(loadingDialog);
		if (!TextUtils.isEmpty(result)) {
			// Only checks that "success" appears somewhere in the body. Otherwise nothing is shown
			// and no message appears.
			if (result.contains("success")) {
				try {
					// The body is parsed again for each field, and a missing key throws and jumps
					// to the fallback below.
					activity.imgBaseUrl = new JSONObject(result).getString("imgbaseurl");
					activity.infoJson = new JSONObject(result).getString("info");
					YPDetail itemDetail = new Gson().fromJson(activity.infoJson, YPDetail.class);
					String commentsJson = new JSONObject(result).getString("commentlist");
					List<YPMSGItem> msgItemList = new Gson().fromJson(commentsJson, new TypeToken<ArrayList<YPMSGItem>>() {
					}.getType());
					activity.showDetail(itemDetail, msgItemList);
				} catch (JSONException e) {
					e.printStackTrace();
					// If any lookup fails, the detail is still shown from whatever
					// activity.infoJson holds, with no comment list.
					YPDetail itemDetail = new Gson().fromJson(activity.infoJson, YPDetail.class);
					activity.showDetail(itemDetail, null);
				}

			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}

}

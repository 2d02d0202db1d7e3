/*
 * Loads one item's detail and comment list for YPDetailActivity while a loading dialog is shown.
 * onPreExecute creates the dialog, the background step posts the item id given as params[0] with
 * the session key, and the UI step dismisses the dialog before parsing. On success, it stores the
 * image base URL and the raw info JSON on the activity. It then passes the parsed detail and
 * comments to showDetail.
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

public class LoadYPDetailTask extends AsyncTask<String, Void, String> {  
	private LoadingDialog progressDialog;
	
	final YPDetailActivity activity;
	    
	public LoadYPDetailTask(YPDetailActivity activity) {
		
		this.activity = activity;
	  }

	@Override
	protected String doInBackground(String... params) {
		return fetchDetail(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyDetail(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
		// The dialog handle is kept in a field so that applyDetail can dismiss this same instance
		// later.
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}
		
	protected String fetchDetail(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("sessionkey", AppPrefs.getSession(activity));
		map.put("itemid", params[0]);
		String response = null;
		try {
		    
			response = HttpApiClient.sendRequestToBackup("info.item.view", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
		
		protected void applyDetail(String result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog closes on every reply, including empty ones, which
			// then show nothing further.
			DialogHelper.getInstance().dismissDialog(progressDialog);
			if (!TextUtils.isEmpty(result)) {
				// A plain substring test: any reply that contains success anywhere gets parsed.
				if (result.contains("success")) {
					
					try {
						activity.imgBaseUrl = new JSONObject(result).getString("imgbaseurl");
						activity.infoJson = new JSONObject(result).getString("info");
						
						YPDetail detail = new Gson().fromJson(activity.infoJson, YPDetail.class);
						List<YPMSGItem> msgList = new Gson().fromJson(new JSONObject(result).getString("commentlist"), new TypeToken<ArrayList<YPMSGItem>>(){}.getType());
						
						activity.showDetail(detail, msgList);
					} catch (JSONException e) {
						e.printStackTrace();
						// If a later key such as commentlist is missing, the detail is still shown
						// from the infoJson stored above, with null comments.
						YPDetail detail = new Gson().fromJson(activity.infoJson, YPDetail.class);
						activity.showDetail(detail, null);
					}				
				} else {				
					CustomToast.showMessage(activity, "服务器或网络异常");
				}
			}		
		}

}

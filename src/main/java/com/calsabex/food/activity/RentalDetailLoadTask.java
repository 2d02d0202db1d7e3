/*
 * Loads one item's detail and its comments for RentalDetailActivity. onPreExecute shows a loading
 * dialog. sendRequest posts the session key and the item id from the first execute argument to
 * info.item.view. For a response containing success, handleResult dismisses the dialog and stores
 * the image base URL and raw info JSON on the activity. It then parses them into a YPDetail and a
 * YPMSGItem list for showDetail.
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

public class RentalDetailLoadTask extends AsyncTask<String, String, String>{
	private LoadingDialog progressDialog;
	final RentalDetailActivity activity;
	public RentalDetailLoadTask(RentalDetailActivity activity) {
		this.activity=activity;
	}
	@Override
	protected String doInBackground(String... params){
		return sendRequest(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog=DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}
	
	protected String sendRequest(String... params) {
		Map<String,String> data=new HashMap<String, String>();
		data.put("sessionkey", AppPrefs.getSession(activity));
		data.put("itemid", params[0]);
		String result=null;
		try {
			result = HttpApiClient.sendRequestToBackup("info.item.view",data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void handleResult(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if(!TextUtils.isEmpty(result)){
			// A non-empty response that does not contain success is ignored with no message.
			if(result.contains("success")){
				try {
					activity.imgBaseUrl=new JSONObject(result).getString("imgbaseurl");
					activity.infoJson=new JSONObject(result).getString("info");
					YPDetail detail=new Gson().fromJson(activity.infoJson, YPDetail.class);
					// The anonymous TypeToken subclass captures ArrayList of YPMSGItem, so Gson
					// builds typed list elements.
					List<YPMSGItem> commentItems=new Gson().fromJson(new JSONObject(result).getString("commentlist"),new TypeToken<ArrayList<YPMSGItem>>() {
					}.getType());
					activity.showDetail(detail, commentItems);
				} catch (JSONException e) {
					e.printStackTrace();
					YPDetail detail=new Gson().fromJson(activity.infoJson, YPDetail.class);
					activity.showDetail(detail, null);
				}
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

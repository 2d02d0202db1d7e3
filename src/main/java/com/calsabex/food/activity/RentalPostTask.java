/*
 * Submits a new listing from RentalEditActivity's form. onPreExecute shows a posting dialog.
 * submitPost collects the session key, the selected category's cid, and the title, address,
 * telephone, content, contact and price fields, plus supply or need from the toggle. It posts them
 * to info.item.post. handleResult dismisses the dialog and, on success, shows a toast and finishes
 * the activity.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RentalPostTask extends AsyncTask<String, String, String>{

	final RentalEditActivity activity;
	public RentalPostTask(RentalEditActivity activity) {
		this.activity=activity;
	}
	@Override
	protected String doInBackground(String... params){
		return submitPost(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is stored in activity.progressDialog rather than in a task field, and
		// handleResult dismisses it from there.
		activity.progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity,
				"正在发布...");
	}
	
	protected String submitPost(String... params) {
		Map<String,String> data=new HashMap<String, String>();
		data.put("sessionkey", AppPrefs.getSession(activity));
		data.put("cid", activity.category.getCid());
		data.put("title", activity.titleEdit.getText().toString());
		data.put("address", activity.addressEdit.getText().toString());
		data.put("tel", activity.telEdit.getText().toString());
		data.put("content", activity.contentEdit.getText().toString());
		data.put("contacts", activity.contactsEdit.getText().toString());
		data.put("price", activity.priceEdit.getText().toString());
		// types is supply when supplyButton is checked and need otherwise.
		if(activity.supplyButton.isChecked()){
			data.put("types", "supply");
		}else{
			data.put("types", "need");
		}
		String result=null;
		try {
			result = HttpApiClient.sendRequestToBackup("info.item.post",data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void handleResult(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(activity.progressDialog);
		if(!TextUtils.isEmpty(result)){
			// A non-empty response without success leaves the form open with no message.
			if(result.contains("success")){
				CustomToast.showMessage(activity, "发布成功");
				activity.finish();
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

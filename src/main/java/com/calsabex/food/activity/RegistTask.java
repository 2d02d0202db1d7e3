/*
 * Registers a new account from RegistActivity's form. onPreExecute shows a loading dialog, and
 * sendRequest posts the trimmed username, password and email in the background. handleResult
 * dismisses the dialog. It then toasts either an email-activation notice, when result equals
 * success, or the server's error_msg.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegistTask extends AsyncTask<Void, Void, String> {

	/**
	 * This dialog is created in onPreExecute and dismissed in handleResult, so it spans the whole
	 * request.
	 */
	private LoadingDialog progressDialog;
	final RegistActivity activity;

	RegistTask(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog=DialogHelper.getInstance().showTopMessageDialog(activity, "正在注册...");
	}

	protected String sendRequest(Void... params) {
		Map<String,String> data=new HashMap<String, String>();
		data.put("username", activity.usernameEdit.getText().toString().trim());
		data.put("pwd", activity.passwordEdit.getText().toString().trim());
		data.put("email", activity.emailEdit.getText().toString().trim());
		String result=null;
		try {
			result=HttpApiClient.sendRequest("yorkbbs.users.register",data);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure leaves result null, which handleResult reports as a network
			// error.
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json=new JSONObject(result);
				// Success here is an exact match on the result field, not a substring check on the
				// raw text.
				if("success".equals(json.getString("result"))){
					CustomToast.showMessage(activity, "注册成功，请登录邮箱激活您的账号");
				}else{
					String error=json.getString("error_msg");
					CustomToast.showMessage(activity, error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		super.onPostExecute(result);
	}

	
}

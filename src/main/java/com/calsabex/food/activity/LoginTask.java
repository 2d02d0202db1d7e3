/*
 * Logs in with a username and password off the UI thread while a loading dialog is shown, and on
 * success stores the returned session key and uid in AppPrefs. doInBackground hands the
 * credentials to requestLogin. onPostExecute hands the reply to onLoginResult, which dismisses the
 * dialog, parses the "user" object with Gson, refreshes the account adapter and then starts
 * AccountInfoLoadTask.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.User;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<String, Void, String>{

	/**
	 * Set in onPreExecute and dismissed in onLoginResult, both on the UI thread.
	 */
	private LoadingDialog loadingDialog;
	final AccountActivity activity;
	
	LoginTask(AccountActivity accountActivity) {
		super();
		activity = accountActivity;
	}

	protected String requestLogin(String[] credentials) {
		HashMap<String, String> map;
		String s;
		map = new HashMap<String, String>();
		// credentials[0] is the username and credentials[1] the password; fewer than two elements
		// throws.
		map.put("username", credentials[0]);
		map.put("paswd", credentials[1]);
		try {
			s = HttpApiClient.sendRequest("yorkbbs.user.login", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	protected void onLoginResult(String s) {
		DialogHelper.getInstance().dismissDialog(loadingDialog);
		if(!TextUtils.isEmpty(s)) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				String value = jsonObject.getString("result");
				// Any other result value, an empty reply or malformed JSON closes the dialog
				// without a message.
				if("success".equals(value)) {
					// 登陆成功
					CustomToast.showMessage(activity, "登陆成功");
					Gson gson = new Gson();
					value = jsonObject.getString("user");
					User user = gson.fromJson(value, User.class);
					AppPrefs.setSession(activity, user.getSessionkey());
					// The uid is saved as a string, and AccountInfoLoadTask starts only after both
					// values are saved.
					AppPrefs.setUid(activity, user.getUid() + "");
					activity.accountAdapter.notifyDataSetChanged();
					(new AccountInfoLoadTask(activity)).execute(new Void[0]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(s);
	}

	protected String doInBackground(String[] credentials) {
		return requestLogin(credentials);
	}

	protected void onPostExecute(String s) {
		onLoginResult(s);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在登录...");
	}
}

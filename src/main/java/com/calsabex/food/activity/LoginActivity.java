/*
 * Logs in with the typed username and password. A tap runs UserLoginTask, but only when a network
 * is available. On success, the session, uid, name and password go into AppPrefs, and a
 * DBLoginUser is saved through LoginUserDao. The app then logs into the chat service and starts
 * UserForumLoadTask with this activity. sendAction lets other code broadcast a bare action from
 * here.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.bean.User;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.cache.LoginUserDao;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/**
 * 登录: logs in with a username and password, saves the account and session, then syncs the
 * user's forums (UserForumLoadTask), which returns the account to the caller under "user".
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	EditText usernameEdit;
	EditText passwordEdit;
	ForumDao forumStore;
	/**
	 * Null until a login succeeds; set only in onPostExecute.
	 */
	DBLoginUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		forumStore = ForumDao.getInstance(this);
		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		ImageView backView = (ImageView) findViewById(R.id.login_back_button);
		Button loginButton = (Button) findViewById(R.id.login_button);
		backView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back_button:
			onBackPressed();
			break;
		case R.id.login_button:
			if (checkNetwork()) {
				// Both fields are trimmed, so leading and trailing spaces are dropped from the
				// password as well.
				new UserLoginTask().execute(usernameEdit.getText().toString().trim(),
						passwordEdit.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an implicit broadcast with the action only and no extras.
	 */
	final void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * The chat account is the uid with the chat password uid+"yorkbbs", as LaunchActivity and
	 * MainActivity use it: registered (an existing one is kept) and logged in.
	 */
	private void loginJMessage(final String uid) {
		// The status of register is ignored and login is attempted in every case, so an account
		// that already exists still logs in. The login result is ignored too.
		JMessageClient.register(uid, uid + "yorkbbs", new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				JMessageClient.login(uid, uid + "yorkbbs", new BasicCallback() {
					@Override
					public void gotResult(int status, String desc) {
					}
				});
			}
		});
	}

	/**
	 * yorkbbs.user.login with params[0] as the username and params[1] as the password.
	 */
	private class UserLoginTask extends AsyncTask<String, Void, String> {

		private LoadingDialog loadingDialog;
		private String account;
		private String pwd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request; it is dismissed first thing in
			// onPostExecute, on every path.
			loadingDialog = DialogHelper.getInstance().showTopMessageDialog(LoginActivity.this, "正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			account = params[0];
			pwd = params[1];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", account);
			map.put("paswd", pwd);
			try {
				// Returns null on an encoding failure; onPostExecute treats null and empty the
				// same way, as a server or network error.
				return HttpApiClient.sendRequest("yorkbbs.user.login", map);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			DialogHelper.getInstance().dismissDialog(loadingDialog);
			if (TextUtils.isEmpty(s)) {
				CustomToast.showMessage(LoginActivity.this, "服务器或网络异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(s);
				// Only the exact result "success" logs the user in; anything else shows the
				// server's error_msg.
				if ("success".equals(json.getString("result"))) {
					CustomToast.showMessage(LoginActivity.this, "登陆成功");
					User u = new Gson().fromJson(json.getString("user"), User.class);
					// The + "" turns the uid into a string, whatever type getUid returns.
					String uid = u.getUid() + "";
					// Everything is stored before UserForumLoadTask starts, so the new uid and
					// session are already in AppPrefs when it runs.
					AppPrefs.setSession(LoginActivity.this, u.getSessionkey());
					AppPrefs.setUid(LoginActivity.this, uid);
					AppPrefs.setName(LoginActivity.this, account);
					AppPrefs.setPwd(LoginActivity.this, pwd);
					user = new DBLoginUser();
					user.setUid(uid);
					user.setUsername(account);
					user.setSessionkey(u.getSessionkey());
					user.setAccount(account);
					user.setPwd(pwd);
					LoginUserDao.getInstance(LoginActivity.this).save(user);
					loginJMessage(uid);
					new UserForumLoadTask(LoginActivity.this).execute();
				} else {
					CustomToast.showMessage(LoginActivity.this, json.getString("error_msg"));
				}
			} catch (JSONException e) {
				// On a JSONException, only the stack trace is printed; the dialog is already gone
				// and no message is shown.
				e.printStackTrace();
			}
		}
	}
}

/*
 * Runs in two steps. doInBackground sends the stored session and uid to the server and parses the
 * reply with Gson. onPostExecute then updates, on the UI thread, the AccountActivity that started
 * it. The task needs AppPrefs to already hold the new session and uid, and it reads the activity's
 * loginUsers and accountAdapter directly.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.bean.UserInfo;
import com.calsabex.food.cache.LoginUserDao;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * After a saved account logs in again (LoginTask), loads its profile with the new session and
 * stores its name, avatar and session in the saved account and in AppPrefs.
 */
class AccountInfoLoadTask extends AsyncTask<Void, Void, UserInfo> {

	final AccountActivity activity;

	AccountInfoLoadTask(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionkey", AppPrefs.getSession(activity));
		paramsMap.put("spaceid", AppPrefs.getUid(activity));
		// Stays null when request encoding fails, which onPostExecute treats as nothing to do.
		UserInfo userInfo = null;
		try {
			String response = HttpApiClient.sendRequest("yorkbbs.users.info.spaceid", paramsMap);
			userInfo = new Gson().fromJson(response, UserInfo.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	@Override
	protected void onPostExecute(UserInfo userInfo) {
		// Any result other than "success" leaves the saved accounts and the list as they were.
		if (userInfo != null && "success".equals(userInfo.getResult())) {
			String uid = AppPrefs.getUid(activity);
			for (DBLoginUser user : activity.loginUsers) {
				// Every saved account with the current uid is updated and saved again, not just
				// the first match.
				if (uid.equals(user.getUid())) {
					user.setUsername(userInfo.getUsername());
					user.setIcon(userInfo.getIcon());
					user.setSessionkey(AppPrefs.getSession(activity));
					LoginUserDao.getInstance(activity).save(user);
					AppPrefs.setName(activity, userInfo.getUsername());
					// The password comes from the saved account, so AppPrefs ends up with the
					// credentials of the account now in use.
					AppPrefs.setPwd(activity, user.getPwd());
				}
			}
			// Redraws once after the loop, so the list shows the new names and avatars.
			activity.accountAdapter.notifyDataSetChanged();
		}
		super.onPostExecute(userInfo);
	}
}

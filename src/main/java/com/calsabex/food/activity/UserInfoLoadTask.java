/*
 * Fetches the signed-in user's profile for AccountManagerActivity without blocking the UI thread.
 * fetchUserInfo sends the session key and stored user id as "spaceid" and maps the whole JSON
 * response onto UserInfo. showUserInfo passes the profile to the activity only when its result
 * field is "success".
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.calsabex.food.bean.UserInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class UserInfoLoadTask extends AsyncTask<Void, Void, UserInfo>
{
	final AccountManagerActivity activity;

	UserInfoLoadTask(AccountManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected UserInfo doInBackground(Void... params)
	{
		return fetchUserInfo(params);
	}

	@Override
	protected void onPostExecute(UserInfo result)
	{
		showUserInfo(result);
	}

	protected UserInfo fetchUserInfo(Void... params)
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionkey", AppPrefs.getSession(activity));
		paramsMap.put("spaceid", AppPrefs.getUid(activity));
		// userInfo stays null when the encoding exception is caught. It is also null when Gson is
		// given a null response.
		UserInfo userInfo = null;
		try
		{
			String response = HttpApiClient.sendRequest("yorkbbs.users.info.spaceid",
					paramsMap);
			userInfo = new Gson().fromJson(response, UserInfo.class);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return userInfo;
	}

	protected void showUserInfo(UserInfo userInfo)
	{
		// A null profile and a result other than "success" both leave the activity unchanged.
		if (userInfo != null)
		{
			String result = userInfo.getResult();
			if ("success".equals(result))
			{
				activity.showUserInfo(userInfo);
			}
		}
		super.onPostExecute(userInfo);
	}
}

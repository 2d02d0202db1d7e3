/*
 * Loads a user's profile for UserInfoActivity and fills its header views. A progress bar is shown
 * before the request and hidden once any reply, empty or not, arrives. The request sends the
 * session key with the activity's userId as spaceid. The whole reply body is mapped straight to
 * UserInfo.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.calsabex.food.R;
import com.calsabex.food.bean.UserInfo;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoadUserInfoTask extends AsyncTask<String, Void, String> {
    
	final UserInfoActivity activity;
    
    public LoadUserInfoTask(UserInfoActivity activity) {
		this.activity = activity;
	  }

	@Override
	protected String doInBackground(String... params) {
		return fetchUserInfo(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showUserInfo(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		      activity.progressBar.setVisibility(View.VISIBLE);
	}
	
	protected String fetchUserInfo(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("sessionkey", AppPrefs.getSession(activity));
		// The viewed user's id travels under the spaceid key, not tuid as in the add-attention
		// request.
		map.put("spaceid", activity.userId);
		String response = null;
		try {
		    
			response = HttpApiClient.sendRequest(params[0], map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	protected void showUserInfo(String result) {
		super.onPostExecute(result);
		// Hidden before the emptiness check, so a failed request also clears the spinner, but the
		// views are left untouched.
		activity.progressBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(result)) {
			
			UserInfo user = new Gson().fromJson(result, UserInfo.class);
			
			// The top background is loaded only when a URL is present, so otherwise the current
			// image stays; the avatar is always requested, with default_photo as its fallback.
			if (!TextUtils.isEmpty(user.getProfiletopbg())) {
				
				ImageLoader2.displayImage(user.getProfiletopbg(), activity.topBgImage, R.drawable.review_default_img);
			}
			
			ImageLoader2.displayImage(user.getIcon(), activity.avatarImage, R.drawable.default_photo);
			activity.usernameText.setText(user.getUsername());
			activity.infoText.setText(user.getSex() + " | " + user.getLastvisit());
			
			activity.statsText.setText("关注 " + user.getAttens() + " | 粉丝 " + user.getFans() + " | 论坛积分:" + user.getCredits() 
					+ " 注册时间:" + user.getJoindate());
			
			if (TextUtils.isEmpty(user.getMood())) {
				activity.moodText.setText("签名：TA还没有签名，快快发私信提醒TA");
			} else {
				activity.moodText.setText("签名：" + user.getMood());
			}			
			activity.topicCountText.setText("TA的主题(" +user.getTopiccount() + ")");
			
			//判断是否添加关注，已关注则不可再点击
			if (!TextUtils.isEmpty(user.getAttention()) && user.getAttention().equals("0")) {
				// Only an attention value of exactly "0" reaches here; a null, empty or other
				// value takes the else branch, which checks and locks the box.
				activity.attentionCheck.setChecked(false);
			} else {
				activity.attentionCheck.setChecked(true);
				activity.attentionCheck.setClickable(false);
			}
			
		}		
	}
}

/*
 * Sends an add-attention request in the background for the user shown by a UserInfoActivity, with
 * the stored session key and that activity's userId as the target.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AddAttentionTask extends AsyncTask<String, Void, String> {
    
	final UserInfoActivity activity;
    
    public AddAttentionTask(UserInfoActivity activity) {
		this.activity = activity;
	  }

	@Override
	protected String doInBackground(String... params) {
		return addAttention(params);
	}


	
	protected String addAttention(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("sessionkey", AppPrefs.getSession(activity));
		map.put("do", "addattention");
		map.put("tuid", activity.userId);
		
		String response = null;
		try {
		    
			// params[0] is the endpoint passed to execute; an encoding failure is only logged, and
			// the task then yields null.
			response = HttpApiClient.sendRequest(params[0], map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
}

/*
 * Fetches the current user's saved contact name and phone for a TravelEditActivity and fills its
 * two edit fields. The request carries only the session key. When the reply contains "success",
 * its "data" object is mapped to ContactInfo, and only after the fields are set is a
 * TravelTypeTask started.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.ContactInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadContactInfoTask extends AsyncTask<String, Void, String> {
	    
	final TravelEditActivity activity;
	    
	    public LoadContactInfoTask(TravelEditActivity activity) {
			this.activity = activity;
		  }

		@Override
		protected String doInBackground(String... params) {
			return fetchContacts(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applyContacts(result);
		}

		
		protected String fetchContacts(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("sessionkey", AppPrefs.getSession(activity));
			String response = null;
			try {
			    
				response = HttpApiClient.sendRequestToBackup("info.user.contacts", map);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void applyContacts(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				
				// A non-empty reply without the substring success is ignored silently; only a null
				// or empty reply shows the error toast.
				if (result.contains("success")) {
					
					try {
						String json = new JSONObject(result).getString("data");					
				        ContactInfo contact = new Gson().fromJson(json, ContactInfo.class);
				        activity.contactsEdit.setText(contact.getContacts());
				        activity.telEdit.setText(contact.getTel());
				        // Chained here, so a JSON failure above also skips loading the travel
				        // types.
				        new TravelTypeTask(activity).execute(new String[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				} 
			} else {				
				CustomToast.showMessage(activity, "服务器或网络异常");
			}
		}
	}

/*
 * Fetches the list of travel types for a TravelListActivity's filter, stores them in the
 * activity's travelTypes and asks it to show them. The request sends an empty parameter map. The
 * UI step checks the reply's "result" field, then either parses "list" or shows the server's
 * "error_msg".
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LoadTravelTypesTask extends AsyncTask<String, Void, String> {
	    
	    final TravelListActivity activity;
	    
	    LoadTravelTypesTask(TravelListActivity activity) {
			this.activity = activity;
		  }

		@Override
		protected String doInBackground(String... params) {
			return fetchTravelTypes(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applyTravelTypes(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected String fetchTravelTypes(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			String response = null;
			try {
			    
				response = HttpApiClient.sendRequestToBackup("info.traveltype", map);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void applyTravelTypes(String result) {
			if (!TextUtils.isEmpty(result)) {
				
				try {
					JSONObject reply = new JSONObject(result);
					String status = reply.getString("result");
					// Only an exact "success" value is accepted; a missing result key throws
					// JSONException, which is logged and shows nothing.
					if ("success".equals(status)) {
						String json = new JSONObject(result).getString("list");
				   
						activity.travelTypes = new Gson().fromJson(json, new TypeToken<ArrayList<DiscountType>>(){}.getType()); 
				        // A synthetic entry with key -1 goes in at index 0, so the first choice
				        // covers every category and each server type shifts down one place.
				        DiscountType allTypesEntry = new DiscountType();
				        allTypesEntry.setKey("-1");
				        allTypesEntry.setValue("全部类别");
				        activity.travelTypes.add(0, allTypesEntry);
				        activity.showTravelTypes();
					} else {
						// If error_msg is missing, a JSONException is thrown and only logged, so
						// no toast appears.
						String msg = reply.getString("error_msg");
						CustomToast.showMessage(activity, msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			} else {				
				CustomToast.showMessage(activity, "服务器或网络异常");
			}
			super.onPostExecute(result);
		}


	}

/*
 * Searches the first page of up to 20 nearby shops around the current location and shows them in
 * DiscoverActivity's merchant list. doInBackground sends "info.item.search" with skey "nearshop",
 * the coordinates and the session key. onPostExecute parses "itemlist" and sets a new adapter on
 * the list.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.adapter.NearMerchantListAdapter;
import com.calsabex.food.bean.NearMerchant;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class NearShopSearchTask extends AsyncTask<String, Void, String> {

	private final DiscoverActivity activity;

	NearShopSearchTask(DiscoverActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("skey", "nearshop");
		// Coordinates are read from AppGl when the task runs and sent as decimal text.
		map.put("lat", "" + AppGl.getInstance().getLatitude());
		map.put("lng", "" + AppGl.getInstance().getLongitude());
		map.put("page", "1");
		map.put("count", "20");
		map.put("sessionkey", AppPrefs.getSession(activity));

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup("info.item.search", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				String data = json.getString("itemlist");

				Gson gson = new Gson();
				// Every successful load replaces activity.merchants and creates a new adapter, so
				// the list shows only the latest result.
				activity.merchants = gson.fromJson(data, new TypeToken<ArrayList<NearMerchant>>() {
				}.getType());
				activity.merchantAdapter = new NearMerchantListAdapter(activity, activity.merchants);
				activity.merchantList.setAdapter(activity.merchantAdapter);
			} catch (JSONException e) {
				// A reply without "itemlist" or with bad JSON is only logged, and the previous
				// list stays on screen.
				e.printStackTrace();
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		super.onPostExecute(result);
	}
}

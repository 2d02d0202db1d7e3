/*
 * Loads the list of discount types for DiscountListActivity's type filter. The request carries no
 * parameters. On a "success" result the reply's "list" is parsed into activity.discountTypes, a
 * catch-all entry is put at the front, and initPopupData builds the popup from the list.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DiscountTypeLoadTask2 extends AsyncTask<String, Void, String> {

	private final DiscountListActivity activity;

	DiscountTypeLoadTask2(DiscountListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup("info.discounttype", map);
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
				String resp = json.getString("result");
				// Unlike the other loaders, this checks the parsed "result" field rather than
				// searching the raw body for "success".
				if ("success".equals(resp)) {
					JSONObject reply = new JSONObject(result);
					String data = reply.getString("list");

					Gson gson = new Gson();
					activity.discountTypes = gson.fromJson(data, new TypeToken<ArrayList<DiscountType>>() {
					}.getType());

					// Prepending shifts every server type up by one, so position 0 in
					// discountTypes is this entry with key "0".
					DiscountType allTypesEntry = new DiscountType();
					allTypesEntry.setKey("0");
					allTypesEntry.setValue("全部类别");
					activity.discountTypes.add(0, allTypesEntry);
					activity.initPopupData();
				} else {
					// Any other result shows the server's error_msg. A reply with no error_msg
					// throws JSONException, which is only logged.
					String msg = json.getString("error_msg");
					CustomToast.showMessage(activity, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty or null body, including a failed request, gives the generic network error
			// toast.
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
		super.onPostExecute(result);
	}
}

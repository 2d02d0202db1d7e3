/*
 * Loads the area choices for SecondListActivity's area popup. fetchCities calls "forsale.area"
 * with no parameters and returns the parsed "list" only when the reply's "result" field equals
 * "success"; every other outcome gives null. showCities puts an extra first entry with id "0" in
 * front and then builds the popup adapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.R;
import com.calsabex.food.bean.SecondCity;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class SecondCityTask extends AsyncTask<Void, Void, List<SecondCity>> {

	final SecondListActivity activity;

	SecondCityTask(SecondListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<SecondCity> doInBackground(Void... params) {
		return fetchCities(params);
	}

	@Override
	protected void onPostExecute(List<SecondCity> result) {
		showCities(result);
	}
	
	//城市
	protected List<SecondCity> fetchCities(Void... params) {
		HashMap<String, String> properties = new HashMap<String, String>();
		try {
			String resultContent = HttpApiClient.sendRequestToDefaultServer("forsale.area", properties);
			JSONObject json = null;
			if (!TextUtils.isEmpty(resultContent)) {
				json = new JSONObject(resultContent);
				// If a reply has no "result" key, getString throws before has() is checked, so it
				// ends in the catch below and returns null like any other failure.
				String status = json.getString("result");
				if (json.has("result") && "success".equals(status)) {
					String area = json.getString("list");
					return new Gson().fromJson(area, new TypeToken<ArrayList<SecondCity>>() {
					}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showCities(List<SecondCity> result) {
		if (result != null && result.size() > 0) {
			// The added entry goes to position 0 with id "0", so it is always the first choice in
			// the popup.
			SecondCity allAreas=new SecondCity();
			allAreas.setId("0");
			allAreas.setCname("全部地区");
			result.add(0, allAreas);
			// The adapter is created only on the first successful load; later runs leave the
			// existing adapter and its list untouched.
			if (activity.areaAdapter == null) {
				activity.areaAdapter = new PopupButtonAdapter<SecondCity>(activity, R.layout.secondlist_common_popuplist, result,R.drawable.common_popuplist, R.drawable.common_popuplist2);
				activity.areaList.setAdapter(activity.areaAdapter);
			} 
		}
		super.onPostExecute(result);
	}
}

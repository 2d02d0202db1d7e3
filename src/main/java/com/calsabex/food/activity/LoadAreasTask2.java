/*
 * Loads the area list in the background and installs it in YPListActivity's area popup. fetchAreas
 * asks the backup server for the areas and returns the parsed list. It returns null on an empty
 * reply, a non-success result or any exception. showAreas then puts two synthetic entries in front
 * and replaces the activity's areaList and areaAdapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.R;
import com.calsabex.food.bean.CategoryArea;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class LoadAreasTask2 extends AsyncTask<Void, Void, List<CategoryArea>> {
	final YPListActivity	activity;

	LoadAreasTask2(YPListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<CategoryArea> doInBackground(Void... params) {
		return fetchAreas(params);
	}

	@Override
	protected void onPostExecute(List<CategoryArea> result) {
		showAreas(result);
	}

	// 获取地区列表数据
	protected List<CategoryArea> fetchAreas(Void... arg) {
		// Sent empty: the request name alone selects the data.
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			String jsonResult = HttpApiClient.sendRequestToBackup(
					"info.area.ontario", params);
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject json = new JSONObject(jsonResult);
				// getString throws when "result" is absent, so that case also lands in the catch
				// below and yields null.
				String result = json.getString("result");
				if (json.has("result") && "success".equals(result)) {
					return new Gson().fromJson(json.getString("list"),
							new TypeToken<ArrayList<CategoryArea>>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 展示地区列表数据
	protected void showAreas(List<CategoryArea> result) {

		// A null or empty list leaves the activity's current areas and adapter untouched.
		if (result != null && result.size() > 0) {
			CategoryArea area = new CategoryArea();
			area.setAreaid("-1");
			area.setEnname("附近");
			// Both entries go in at index 0, so area2 (id "0") ends up first and area (id "-1")
			// second. For example, [A, B] becomes [0, -1, A, B].
			result.add(0, area);
			CategoryArea area2 = new CategoryArea();
			area2.setAreaid("0");
			area2.setEnname("全部地区");
			result.add(0, area2);
			activity.areaList = result;
			activity.areaAdapter = new PopupButtonAdapter<CategoryArea>(
					activity,
					R.layout.area_popup_button_item,
					result,
					R.drawable.area_popup_button_item_press_background,
					R.drawable.area_popup_button_item_background);
			activity.areaListView.setAdapter(activity.areaAdapter);

		}
		super.onPostExecute(result);

	}
}

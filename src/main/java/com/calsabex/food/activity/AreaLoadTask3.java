/*
 * Loads the area list from the server off the UI thread and shows it in the activity's area popup
 * button. loadAreas runs in doInBackground and returns a decoded list or null. showAreas runs in
 * onPostExecute, puts an entry with id "0" first and attaches an adapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.R;
import com.calsabex.food.bean.CategoryArea;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class AreaLoadTask3 extends AsyncTask<Void, Void, List<CategoryArea>>{

	final CategoryCateringActivity activity;

	@Override
	protected List<CategoryArea> doInBackground(Void... params) {
		return loadAreas(params);
	}
	
	@Override  
    protected void onPostExecute(List<CategoryArea> result) { 
		showAreas(result);
	}
	
	/**
	 * Returns null for an empty response, a result other than "success", or any exception while
	 * sending or parsing, so null is the only failure signal the caller sees.
	 */
	protected List<CategoryArea> loadAreas(Void... params){
		HashMap<String, String> map = new HashMap<String, String>();
		List<CategoryArea> result;
		try {
			String response = HttpApiClient.sendRequestToBackup(
					"info.area.ontario",
					map);
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				String status = json.getString("result");
				if (json.has("result") && "success".equals(status)) {
					result = new Gson().fromJson(
							json.getString("list"),
							new AreaTypeToken(this).getType());
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void showAreas(List<CategoryArea> result){
		if (result != null
				&& result.size() > 0) {
			CategoryArea area = new CategoryArea();
			area.setAreaid("0");
			area.setEnname("全部地区");
			// Inserting at index 0 shifts the server areas down by one, so the adapter's first
			// item is always the id "0" entry.
			result.add(0, area);
			if (activity.areaAdapter == null) {
				activity.areaAdapter = new PopupButtonAdapter<CategoryArea>(activity,
						R.layout.layout_busi_area_load_task2_00b8,
						result,
						R.drawable.drawable_019d,
						R.drawable.drawable_019e);
				activity.areaButton.setAdapter(activity.areaAdapter);
			}
		}
		super.onPostExecute(result);
	}
	
	AreaLoadTask3(CategoryCateringActivity activity) {
		super();
		this.activity = activity;
	}

}

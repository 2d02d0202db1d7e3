/*
 * Loads the business-area list from the server in the background and shows it in the activity's
 * business-area popup button. loadBusiAreas runs in doInBackground and yields a decoded list or
 * null. showBusiAreas runs in onPostExecute, inserts an entry with id "0" at the front and
 * attaches the adapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.R;
import com.calsabex.food.bean.CategoryBusiArea;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class BusiAreaLoadTask2 extends AsyncTask<Void, Void, List<CategoryBusiArea>>{

	final CategoryCateringActivity activity;

	@Override
	protected List<CategoryBusiArea> doInBackground(Void... params) {
		return loadBusiAreas(params);
	}
	
	@Override  
    protected void onPostExecute(List<CategoryBusiArea> result) { 
		showBusiAreas(result);
	}
	
	/**
	 * Any failure ends in null: an empty response, a result that is not "success", or an exception
	 * from the request or the JSON parsing.
	 */
	protected List<CategoryBusiArea> loadBusiAreas(Void... params){
		HashMap<String, String> map = new HashMap<String, String>();
		List<CategoryBusiArea> result;
		try {
			String response = HttpApiClient.sendRequestToBackup(
					"info.busarea.list",
					map);
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				String status = json.getString("result");
				if (json.has("result") && "success".equals(status)) {
					result = new Gson().fromJson(
							json.getString("list"),
							new BusiAreaTypeToken(this).getType());
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void showBusiAreas(List<CategoryBusiArea> result){
		// A null or empty list changes nothing on screen.
		if (result != null
				&& result.size() > 0) {
			CategoryBusiArea area = new CategoryBusiArea();
			area.setAreaid("0");
			area.setName("全部商圈");
			result.add(0, area);
			// The adapter is built only when none exists, so a repeated load does not replace the
			// button's adapter.
			if (activity.busiAreaAdapter == null) {
				activity.busiAreaAdapter = new PopupButtonAdapter<CategoryBusiArea>(activity,
						R.layout.layout_busi_area_load_task2_00b8,
						result,
						R.drawable.drawable_019d,
						R.drawable.drawable_019e);
				activity.busiAreaButton.setAdapter(activity.busiAreaAdapter);
			}
		}
		super.onPostExecute(result);
	}
	
	BusiAreaLoadTask2(CategoryCateringActivity activity) {
		super();
		this.activity = activity;
	}

}

/*
 * Loads the area list for NearCateringActivity's area popup button without blocking the UI thread.
 * doInBackground calls fetchAreas, which sends the fixed API name with an empty parameter map and
 * turns the JSON "list" array into CategoryArea objects. onPostExecute then passes that list to
 * showAreas, which adds a catch-all entry at the front and attaches an adapter to the activity's
 * areaButton.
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
import java.util.Map;

import org.json.JSONObject;

class AreaLoadTask2 extends AsyncTask<Void, Void, List<CategoryArea>>
{
	final NearCateringActivity activity;

	AreaLoadTask2(NearCateringActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected List<CategoryArea> doInBackground(Void... params)
	{
		return fetchAreas(params);
	}

	@Override
	protected void onPostExecute(List<CategoryArea> result)
	{
		showAreas(result);
	}

	/**
	 * Returns null when the response is empty, when "result" is anything but "success", or when
	 * any exception is thrown. showAreas therefore treats every failure the same as an empty list.
	 */
	protected List<CategoryArea> fetchAreas(Void... params)
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		try
		{
			String response = HttpApiClient.sendRequestToBackup(
					"info.area.ontario", paramsMap);
			if (!TextUtils.isEmpty(response))
			{
				JSONObject jsonObj = new JSONObject(response);
				String status = jsonObj.getString("result");
				if (jsonObj.has("result") && "success".equals(status))
				{
					String listJson = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(listJson,
							new TypeToken<ArrayList<CategoryArea>>()
							{
							}.getType());
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	protected void showAreas(List<CategoryArea> areas)
	{
		if (areas != null && areas.size() > 0)
		{
			// The extra entry has area id "0" and goes in at index 0. With three fetched areas the
			// popup shows four rows, and the catch-all is the first.
			CategoryArea ca = new CategoryArea();
			ca.setAreaid("0");
			ca.setEnname("全部地区");
			areas.add(0, ca);

			// The adapter is built only once. If areaAdapter already exists, a later load leaves
			// the button on the list it was given first.
			if (activity.areaAdapter == null)
			{
				activity.areaAdapter = new PopupButtonAdapter<CategoryArea>(activity,
						R.layout.popup_pbtn_item, areas,
						R.drawable.popup_left_icon, R.drawable.popup_left_item);
				activity.areaButton.setAdapter(activity.areaAdapter);
			}
		}
		super.onPostExecute(areas);
	}
}

/*
 * Loads the business-area list for NearCateringActivity's busiAreaButton without blocking the UI
 * thread. fetchBusiAreas runs on the worker thread: it posts the fixed API name with no parameters
 * and parses the "list" array of a "success" response into CategoryBusiArea objects. showBusiAreas
 * runs on the UI thread with that list: it adds a leading catch-all entry and installs the popup
 * adapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.R;
import com.calsabex.food.bean.CategoryBusiArea;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class BusiAreaLoadTask extends AsyncTask<Void, Void, List<CategoryBusiArea>>
{
	final NearCateringActivity activity;

	BusiAreaLoadTask(NearCateringActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected List<CategoryBusiArea> doInBackground(Void... params)
	{
		return fetchBusiAreas(params);
	}

	@Override
	protected void onPostExecute(List<CategoryBusiArea> result)
	{
		showBusiAreas(result);
	}

	/**
	 * Any exception, an empty response, or a non-"success" result gives null, and showBusiAreas
	 * treats null like an empty list.
	 */
	protected List<CategoryBusiArea> fetchBusiAreas(Void... params)
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		try
		{
			String response = HttpApiClient.sendRequestToBackup(
					"info.busarea.list", paramsMap);
			if (!TextUtils.isEmpty(response))
			{
				JSONObject jsonObj = new JSONObject(response);
				String status = jsonObj.getString("result");
				if (jsonObj.has("result") && "success".equals(status))
				{
					String listJson = jsonObj.getString("list");
					Gson gson = new Gson();
					return gson.fromJson(listJson,
							new TypeToken<ArrayList<CategoryBusiArea>>()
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

	protected void showBusiAreas(List<CategoryBusiArea> busiAreas)
	{
		if (busiAreas != null && busiAreas.size() > 0)
		{
			// The entry with area id "0" is placed ahead of the fetched items. For example, five
			// fetched business areas give six popup rows.
			CategoryBusiArea ca = new CategoryBusiArea();
			ca.setAreaid("0");
			ca.setName("全部商圈");
			busiAreas.add(0, ca);

			// The adapter is created only when busiAreaAdapter is still null. Once it is set,
			// later results are not shown on the button.
			if (activity.busiAreaAdapter == null)
			{
				activity.busiAreaAdapter = new PopupButtonAdapter<CategoryBusiArea>(activity,
						R.layout.popup_pbtn_item, busiAreas,
						R.drawable.popup_left_icon, R.drawable.popup_left_item);
				activity.busiAreaButton.setAdapter(activity.busiAreaAdapter);
			}
		}
		super.onPostExecute(busiAreas);
	}
}

/*
 * Fetches the list of travel types from the backup API and fills TravelEditActivity's type
 * spinner. On the UI thread, a reply whose "result" is "success" has its "list" converted to
 * DiscountType objects. Their values become the spinner labels, and a listener keeps
 * activity.selectedType equal to the chosen position. A failure result shows the server's
 * "error_msg". An empty reply shows a network error toast, and malformed JSON is only logged.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelTypeTask extends AsyncTask<String, Void, String> {
	final TravelEditActivity activity;

	public TravelTypeTask(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchTravelTypes(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onTravelTypesLoaded(result);
	}

	protected String fetchTravelTypes(String... params) {
		String response = null;
		// The map stays empty, so the method name is the only input this task supplies.
		Map<String, String> properties = new HashMap<String, String>();

		try {
			response = HttpApiClient.sendRequestToBackup("info.traveltype",
					properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	protected void onTravelTypesLoaded(String result) {
		super.onPostExecute(result);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// This compares the parsed field exactly, unlike the substring checks on other
				// replies.
				if ("success".equals(json.getString("result"))) {
					String listJson = new JSONObject(result)
							.getString("list");

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DiscountType>>() {
					}.getType();
					activity.travelTypes = gson.fromJson(
							listJson, type);

					List<String> spinnerValues = new ArrayList<String>();
					// Labels are added in list order, so spinner position i matches travelTypes
					// entry i; that is why selectedType can hold the position.
					for (int index = 0; index< activity.travelTypes.size(); index++) {
						spinnerValues.add(activity.travelTypes.get(index)
								.getValue());
					}
					activity.typeAdapter = new ArrayAdapter<String>(activity,
							android.R.layout.simple_spinner_item, spinnerValues);					
					activity.typeAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					activity.typeSpinner.setAdapter(activity.typeAdapter);
					activity.typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// The stored value is the list index, not a field of DiscountType, and
							// TravelPostTask sends that index.
							activity.selectedType = position;

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							// With nothing selected the value falls back to 0, the first type.
							activity.selectedType = 0;

						}
					});
				} else {
					// If "error_msg" is absent, getString throws, and the catch only logs, so no
					// toast appears.
					String errorMsg = json.getString("error_msg");
					CustomToast.showMessage(activity, errorMsg);
				}
			} catch (JSONException e) {			
				e.printStackTrace();
			}

		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}

	}

}

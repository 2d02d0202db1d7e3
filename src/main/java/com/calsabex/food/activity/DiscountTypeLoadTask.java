/*
 * Loads the list of discount types and binds it to the type spinner on DiscountEditActivity.
 * ContactInfoLoadTask starts this task after the contact fields are filled. requestDiscountTypes
 * sends "info.discounttype" with no parameters. handleResponse checks the parsed "result" field
 * and stores the types on the activity. It then builds a spinner adapter from their values and
 * installs a listener that turns the selection into activity.discountType.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In order to load all types of discount .
 */
public class DiscountTypeLoadTask extends AsyncTask {

    final DiscountEditActivity activity;

    public DiscountTypeLoadTask(DiscountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestDiscountTypes((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResponse((String) obj);
    }

    protected String requestDiscountTypes(String... args) {

        // This call takes no parameters, so an empty map is passed.
        HashMap<String, String> httpParams = new HashMap<>();
        String response;
        try {
            response = HttpApiClient.sendRequestToBackup("info.discounttype", httpParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    protected void handleResponse(String respString) {
        super.onPostExecute(respString);
        if (!TextUtils.isEmpty(respString)) {
            try {
                JSONObject json = new JSONObject(respString);
                String result = json.getString("result");
                // Unlike the substring tests in the other tasks, this compares the parsed "result"
                // field exactly.
                if ("success".equals(result)) {
                    String list = new JSONObject(respString).getString("list");
                    // The TypeToken supplies the generic ArrayList<DiscountType> type to Gson.
                    activity.discountTypes = new Gson().fromJson(list, new TypeToken<ArrayList<DiscountType>>() {}.getType());
                    List<String> discountTypeList = new ArrayList<>();
                    // The labels are added in list order, so spinner position i matches
                    // discountTypes.get(i).
                    for (int i = 0; i < activity.discountTypes.size(); i++) {
                        discountTypeList.add(activity.discountTypes.get(i).getValue());
                    }
                    activity.typeAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, discountTypeList);
                    activity.typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    activity.typeSpinner.setAdapter(activity.typeAdapter);
                    activity.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The sent type comes from the position, not from the DiscountType
                            // object. For example, the first entry at position 0 gives 1, and the
                            // third gives 3.
                            activity.discountType = position+1;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // With nothing selected, the type falls back to 1, the same value as
                            // the first entry.
                            activity.discountType =1;
                        }
                    });
                }else{
                    // If the error reply has no "error_msg", getString throws and the catch below
                    // only prints the trace.
                    String msg = json.getString("error_msg");
                    CustomToast.showMessage(activity, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty or null reply from a failed request shows the network-error toast.
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

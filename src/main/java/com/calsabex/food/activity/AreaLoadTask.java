/*
 * Fetches the area list for the "info.area.ontario" request off the UI thread and installs it as
 * the area grid's adapter on the owning EventListActivity. doInBackground hands off to loadAreas,
 * which returns the parsed list only when the reply's "result" is "success". onPostExecute hands
 * off to showAreas on the UI thread, which puts two extra entries in front and stores the list as
 * both activity.areaList and the adapter's data.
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

class AreaLoadTask extends AsyncTask<Void, Void, List<CategoryArea>> {
    final EventListActivity activity;

    AreaLoadTask(EventListActivity activity) {
        super();
        this.activity = activity;
    }

    protected List<CategoryArea> loadAreas(Void params[]) {
        // The request carries no parameters, but an empty map is still passed.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            String response = HttpApiClient.sendRequestToBackup("info.area.ontario", map);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String result = json.getString("result");
                if (json.has("result") && "success".equals(result)) {
                    Gson gson = new Gson();
                    return gson.fromJson(json.getString("list"), new TypeToken<ArrayList<CategoryArea>>(){}.getType());
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing "result" or "list" key or malformed JSON, is only
            // logged and ends in a null return.
            e.printStackTrace();
        }

        return null;
    }

    protected void showAreas(List<CategoryArea> list) {
        // A null or empty list leaves the activity's previous areaList and adapter untouched.
        if (list != null && list.size() > 0) {
            CategoryArea categoryarea = new CategoryArea();
            categoryarea.setAreaid("-1");
            categoryarea.setEnname("附近");
            // Each insert goes to index 0, so the "0" entry ends up first and the "-1" entry
            // second; 5 areas received become 7 rows.
            list.add(0, categoryarea);
            categoryarea = new CategoryArea();
            categoryarea.setAreaid("0");
            categoryarea.setEnname("全部地区");
            list.add(0, categoryarea);
            activity.areaList = list;
            activity.areaAdapter = new PopupButtonAdapter<CategoryArea>(activity,
                    R.layout.area_list_item, list, R.drawable.popup_single,
                    R.drawable.popup_single_selector);
            activity.areaGridView.setAdapter(activity.areaAdapter);
        }
        super.onPostExecute(list);
    }

    protected List<CategoryArea> doInBackground(Void params[]) {
        return loadAreas(params);
    }

    protected void onPostExecute(List<CategoryArea> list) {
        showAreas(list);
    }
}

/*
 * Loads the list of areas for the area popup on a background thread. On success it installs that
 * list in the activity, with two fixed entries placed in front. doInBackground calls
 * "info.area.ontario" with no parameters. It returns null when the reply is empty, when the result
 * is not "success", or when any exception is thrown. onPostExecute runs on the UI thread and
 * writes areaList, areaAdapter and the list view's adapter only when the load succeeds, so an
 * empty or failed load leaves the previous adapter in place.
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

class LoadAreasTask extends AsyncTask<Void, Void, List<CategoryArea>>
{
    /**
     * This activity's areaList, areaAdapter and areaListView are replaced when the load succeeds.
     */
    final RentalListActivity activity;

    LoadAreasTask(RentalListActivity activity)
    {
        this.activity = activity;
    }

    protected List<CategoryArea> doInBackground(Void[] params)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        List<CategoryArea> areas = null;
        try
        {
            String response = HttpApiClient.sendRequestToBackup("info.area.ontario", map);
            if (!TextUtils.isEmpty(response))
            {
                JSONObject json = new JSONObject(response);
                String result  = json.getString("result");
                // Only a "success" result parses "list" into CategoryArea objects; any other
                // result leaves areas null, and the load is then ignored.
                if ((json.has("result")) && ("success".equals(result)))
                {
                    String list = json.getString("list");
                    // The anonymous TypeToken subclass keeps the generic ArrayList<CategoryArea>
                    // type so that Gson builds CategoryArea elements.
                    areas = new Gson().fromJson(list, new TypeToken<ArrayList<CategoryArea>>()
                    {
                    }
                    .getType());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }

    protected void onPostExecute(List<CategoryArea> areas) {
        if ((areas != null) && (areas.size() > 0)) {
            // Put "all areas" first and "nearby" second in front of the loaded areas
            CategoryArea nearby = new CategoryArea();
            nearby.setAreaid("-1");
            nearby.setEnname("附近");
            areas.add(0, nearby);
            CategoryArea allAreas = new CategoryArea();
            allAreas.setAreaid("0");
            allAreas.setEnname("全部地区");
            // Both inserts go to index 0, so the second one pushes the first down. For example, 5
            // loaded areas become 7: id "0" is at index 0, id "-1" is at index 1, and the loaded
            // areas start at index 2.
            areas.add(0, allAreas);
            this.activity.areaList = areas;
            // A new adapter is built over the same list that was stored in areaList, so the popup
            // rows and the field match index for index.
            this.activity.areaAdapter = new PopupButtonAdapter<>(this.activity, R.layout.popup_btn_lv_item, areas, R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
            this.activity.areaListView.setAdapter(this.activity.areaAdapter);
        }
        super.onPostExecute(areas);
    }
}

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

/**
 * Loads the areas for the area popup of RentalListActivity. The result is null when the request
 * fails, the body is empty, parsing throws or "result" is not "success".
 */
class LoadAreasTask extends AsyncTask<Void, Void, List<CategoryArea>>
{
    final RentalListActivity activity;

    LoadAreasTask(RentalListActivity paramRentalListActivity)
    {
        this.activity = paramRentalListActivity;
    }

    protected List<CategoryArea> doInBackground(Void[] paramArrayOfVoid)
    {
        HashMap localHashMap = new HashMap();
        List localList = null;
        try
        {
            // Sends an empty parameter map, so the area list does not depend on the session or on
            // filters.
            String str = HttpApiClient.sendRequestToBackup("info.area.ontario", localHashMap);
            if (!TextUtils.isEmpty(str))
            {
                JSONObject localJSONObject = new JSONObject(str);
                String result  = localJSONObject.getString("result");
                if ((localJSONObject.has("result")) && ("success".equals(result)))
                {
                    String list = localJSONObject.getString("list");
                    localList = (List) new Gson().fromJson(list, new TypeToken<ArrayList<CategoryArea>>()
                    {
                    }
                    .getType());
                }
            }
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
        // Any exception, including a missing "result" or "list" key, is caught above and leaves
        // this null.
        return localList;
    }

    protected void onPostExecute(List<CategoryArea> paramList) {
        // A null or empty list leaves the activity's areaList and adapter untouched, so the popup
        // keeps its previous contents.
        if ((paramList != null) && (paramList.size() > 0)) {
            // Put "all areas" first and "nearby" second in front of the loaded areas
            CategoryArea localCategoryArea1 = new CategoryArea();
            localCategoryArea1.setAreaid("-1");
            localCategoryArea1.setEnname("附近");
            paramList.add(0, localCategoryArea1);
            CategoryArea localCategoryArea2 = new CategoryArea();
            localCategoryArea2.setAreaid("0");
            localCategoryArea2.setEnname("全部地区");
            paramList.add(0, localCategoryArea2);
            // The two added entries use areaid "0" and "-1"; the loaded areas start at index 2.
            this.activity.areaList = paramList;
            this.activity.areaAdapter = new PopupButtonAdapter<>(this.activity, R.layout.popup_btn_lv_item, paramList, R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
            this.activity.areaListView.setAdapter(this.activity.areaAdapter);
        }
        super.onPostExecute(paramList);
    }
}

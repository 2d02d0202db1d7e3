package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.CategorySearchAdapter;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.net.HttpApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CategorySearchTask extends AsyncTask
{
    final CategorySearchActivity activity;

    CategorySearchTask(CategorySearchActivity activitya)
    {
        super();
        activity = activitya;
    }

    protected String fetchSearchResults(String asearch[])
    {
        String result = null;
        String keyword = asearch[0];
        Map param = new HashMap();
        param.put("skey", keyword);
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.search.quick", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected Object doInBackground(Object aobj[])
    {
        return fetchSearchResults((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showResults((String)obj);
    }

    protected void showResults(String member)
    {
        if (!TextUtils.isEmpty(member))
            try {
                JSONObject jsonobject = new JSONObject(member);
                List searchlitemlist = new ArrayList();
                Gson gson = new Gson();
                if(jsonobject.has("list")) {
                    searchlitemlist.clear();
                    Type type2 = new TypeToken<List<CategorySearchItem>>() {
                    }.getType();
                    searchlitemlist = (List) gson.fromJson(jsonobject.getString("list"), type2);
                }
                if(searchlitemlist.size()>0) {
                    activity.searchAdapter = new CategorySearchAdapter(activity, searchlitemlist, activity.searchEdit.getText().toString().trim());
                    activity.resultListView.setAdapter(activity.searchAdapter);
                }
                if (searchlitemlist.size() > 0) {
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.emptyLayout.setVisibility(View.GONE);
                }
            }
            catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        super.onPostExecute(member);
    }
}

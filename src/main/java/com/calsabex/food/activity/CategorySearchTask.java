/*
 * Runs a quick keyword search against the backup API server in the background and fills the search
 * activity's result list. The first string passed to execute is the keyword. The list is rebuilt
 * from the reply's list array with Gson and handed to a new adapter, along with the trimmed text
 * now in the search box.
 */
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

    CategorySearchTask(CategorySearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Any exception from the request is only logged, so a failed call returns null and the result
     * step changes nothing.
     */
    protected String fetchSearchResults(String params[])
    {
        String result = null;
        String keyword = params[0];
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

    protected Object doInBackground(Object params[])
    {
        return fetchSearchResults((String[])params);
    }

    protected void onPostExecute(Object result)
    {
        showResults((String)result);
    }

    protected void showResults(String response)
    {
        if (!TextUtils.isEmpty(response))
            try {
                JSONObject json = new JSONObject(response);
                List searchItems = new ArrayList();
                Gson gson = new Gson();
                // Without a list key, searchItems stays empty, so neither block below touches the
                // views.
                if(json.has("list")) {
                    searchItems.clear();
                    Type type = new TypeToken<List<CategorySearchItem>>() {
                    }.getType();
                    searchItems = gson.fromJson(json.getString("list"), type);
                }
                // An empty result leaves the previous adapter and visibility as they were. The
                // highlight text is read from the search box at display time, so it may differ
                // from the keyword that was sent.
                if(searchItems.size()>0) {
                    activity.searchAdapter = new CategorySearchAdapter(activity, searchItems, activity.searchEdit.getText().toString().trim());
                    activity.resultListView.setAdapter(activity.searchAdapter);
                }
                // The result layout is shown and the empty layout hidden only when at least one
                // item came back.
                if (searchItems.size() > 0) {
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.emptyLayout.setVisibility(View.GONE);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        super.onPostExecute(response);
    }
}

/*
 * Loads the parent categories from the backup API server and shows them in the editing activity's
 * list, with one extra fixed entry appended locally. The background step sends an empty parameter
 * map. The result step parses the JSON and, on success, replaces the activity's categories and
 * adapter; otherwise it shows the server's error message. Either way it ends the pull-to-refresh
 * animations and stamps the last update time.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.CategoryIconAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ParentCategoryLoadTask extends AsyncTask
{
    final CategoryEditAllActivity activity;

    ParentCategoryLoadTask(CategoryEditAllActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * An encoding failure is logged and gives null, which is reported as a server or network
     * error.
     */
    protected String loadParentCategories(Void params[])
    {
        String result = null;
        HashMap param = new HashMap();
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.category.parent", param);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected Object doInBackground(Object params[])
    {
        return loadParentCategories((Void[])params);
    }

    protected void handleResult(String resData)
    {
        super.onPostExecute(resData);
        if (!TextUtils.isEmpty(resData)) {
            try {
                JSONObject json = new JSONObject(resData);
                // getString throws if result is missing, which skips both branches, but the
                // refresh view is still reset afterwards.
                String status = json.getString("result");
                if (!"success".equals(status)) {
                    String errorMsg = new JSONObject(resData).getString("error_msg");
                    CustomToast.showMessage(activity, errorMsg);
                } else {
                    String list = new JSONObject(resData).getString("list");
                    Type type = new TypeToken<ArrayList<ParentCategory>>() {

                    }.getType();
                    // The parsed list replaces the activity's categories entirely, so a refresh
                    // does not duplicate entries from a previous load.
                    activity.categories = new Gson().fromJson(list, type);
                    // A local entry with cid and parentId 999 is appended after the server's
                    // categories, so it always appears last.
                    ParentCategory secondHand = new ParentCategory();
                    secondHand.setCid("999");
                    secondHand.setName("\u4e8c\u624b\u4ea4\u6613");
                    secondHand.setParentId("999");
                    activity.categories.add(secondHand);
                    activity.categoryAdapter = new CategoryIconAdapter(activity, activity.categories);
                    activity.categoryListView.setAdapter(activity.categoryAdapter);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CustomToast.showMessage(activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        }

        // These steps run after every handled outcome, including errors, so the pull-down and
        // pull-up indicators are stopped. Both the label and the stored time use the current
        // clock.
        activity.refreshView.onPullDownRefreshComplete();
        activity.refreshView.onPullUpRefreshComplete();
        activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
    }

    protected void onPostExecute(Object result)
    {
        handleResult((String)result);
    }
}

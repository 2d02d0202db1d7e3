/*
 * Fetches the child categories of one parent category off the main thread and stores them in the
 * launch screen's cache. The background step posts the cid to the "info.category.children" backup
 * endpoint and records it in categoryId. The main-thread step parses the reply, replaces the
 * activity's subCategories list, tags each entry with that parent cid and inserts it through the
 * activity's cacheHelper. Only the task for cid "1" moves the app on to the main screen.
 */
package com.calsabex.food;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChildCategoryTask extends AsyncTask {

    final LaunchActivity activity;
    /**
     * Written by requestChildren on the background thread and read later in handleResult, so each
     * child can be linked back to the parent it was requested for.
     */
    private String categoryId;

    ChildCategoryTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The caller passes the parent cid as the first argument, and only that first element is
        // used.
        return requestChildren((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the raw response text. It returns null if the request throws an encoding error, and
     * handleResult treats that null like an empty reply.
     */
    protected String requestChildren(String... cids) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cids[0]);
        categoryId = cids[0];
        String response = null;
        try {
            response = HttpApiClient.sendRequestToBackup("info.category.children", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void handleResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if ("success".equals(json.getString("result"))) {
                    String listJson = new JSONObject(response).getString("list");
                    activity.subCategories = new Gson().fromJson(listJson,
                            new TypeToken<ArrayList<ParentCategory>>() {
                            }.getType());
                    for (int i = 0; i < activity.subCategories.size(); i++) {
                        activity.subCategories.get(i).setParentId(categoryId);
                        activity.cacheHelper.insert(activity.subCategories.get(i));
                    }

                    // Navigation depends on this one cid, so if the request for "1" fails or
                    // returns an error, this task never opens the main screen.
                    if (categoryId.equals("1"))
                        activity.jumpToMain();
                } else {
                    CustomToast.showMessage(activity, json.getString("error_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty response reaches this branch and shows a fixed toast message.
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
        super.onPostExecute(response);

    }


}

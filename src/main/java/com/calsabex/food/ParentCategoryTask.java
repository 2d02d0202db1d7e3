/*
 * Loads the top-level category list and decides whether the child lists must be downloaded before
 * the launch screen continues. requestParents posts an empty parameter map to the
 * "info.category.parent" endpoint in the background. handleParentResult then stores the parsed
 * list in the activity's categories, appends each cid to parentCids and consults the cache. When
 * no children are cached for the checked cid, one ChildCategoryTask is started per parent and
 * navigation is left to the task for cid "1". Otherwise the main screen opens at once.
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

import org.json.JSONException;
import org.json.JSONObject;

class ParentCategoryTask extends AsyncTask {

    final LaunchActivity activity;

    ParentCategoryTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The request takes no parameters, so whatever is passed here is ignored.
        return requestParents((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleParentResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String requestParents(Void... unused) {
        HashMap<String, String> params = new HashMap<>();
        String response = null;
        try {
            response = HttpApiClient.sendRequestToBackup("info.category.parent", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        // This is null when the request throws an encoding error, and handleParentResult treats
        // that like an empty reply.
        return response;
    }

    protected void handleParentResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if ("success".equals(json.getString("result"))) {
                    String listJson = new JSONObject(response).getString("list");
                    activity.categories = new Gson().fromJson(listJson,
                            new TypeToken<ArrayList<ParentCategory>>() {
                            }.getType());
                    // parentCids collects each parent's cid in list order and is only appended
                    // to. The cache check below judges every parent by the children stored for the
                    // last cid in the list.
                    for (int i = 0; i < activity.categories.size(); i++) {
                        activity.parentCids.add(activity.categories.get(i).getCid());
                    }

                    // Fetch the child categories unless they are already cached
                    if (activity.cacheHelper.queryByParentId(activity.parentCids.get(activity.parentCids.size() - 1)) == null || activity.cacheHelper.queryByParentId(activity.parentCids.get(activity.parentCids.size() - 1)).size() <= 0) {
                        for (int j = 0; j < activity.categories.size(); j++) {
                            // Each child task runs on its own. Every one of them replaces
                            // activity.subCategories when it finishes, while their cache inserts
                            // add up.
                            new ChildCategoryTask(activity).execute(new String[]{activity.categories.get(j).getCid()});
                        }
                    } else {
                        // Cached children are taken as complete, so no child request is made at
                        // all.
                        activity.jumpToMain();
                    }
                } else {
                    CustomToast.showMessage(activity, json.getString("error_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty response shows a fixed toast message instead of continuing.
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
        super.onPostExecute(response);

    }

}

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

/**
 * Loads the child categories of one parent id and stores them in the activity's cache.
 * ParentCategoryTask starts one instance per parent.
 */
class ChildCategoryTask extends AsyncTask {

    final LaunchActivity activity;
    private String categoryId;

    ChildCategoryTask(LaunchActivity paramLaunchActivity) {
        activity = paramLaunchActivity;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return requestChildren((String[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the main thread. Only the first argument is used. It is kept in categoryId so
     * handleResult can tag each child with its parent. Returns null if the request throws.
     */
    protected String requestChildren(String... as) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("cid", as[0]);
        categoryId = as[0];
        String s = null;
        try {
            s = HttpApiClient.sendRequestToBackup("info.category.children", hashmap);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
        return s;
    }

    protected void handleResult(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonobject = new JSONObject(s);
                String s1 = jsonobject.getString("result");
                if ("success".equals(s1)) {
                    String s2 = (new JSONObject(s)).getString("list");
                    // Replaces the activity's list on every call, so while several tasks run it
                    // holds whichever parent's children finished last.
                    activity.subCategories = (ArrayList) (new Gson()).fromJson(s2,
                            new TypeToken<ArrayList<ParentCategory>>() {
                            }.getType());
                    for (int i = 0; i < activity.subCategories.size(); i++) {
                        ((ParentCategory) activity.subCategories.get(i)).setParentId(categoryId);
                        activity.cacheHelper.insert((ParentCategory) activity.subCategories.get(i));
                    }

                    // Only the result for parent "1" moves on to the main screen. Results for
                    // other parents just fill the cache.
                    if (categoryId.equals("1"))
                        activity.jumpToMain();
                } else {
                    String s3 = jsonobject.getString("error_msg");
                    CustomToast.showMessage(activity, s3);
                }
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        } else {
            // Reached when the response is null or empty, which includes a request that threw.
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
        super.onPostExecute(s);

    }


}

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

/**
 * Loads the top-level categories at launch. It then either fetches every parent's children or,
 * when the cache already holds them, goes straight to the main screen.
 */
class ParentCategoryTask extends AsyncTask {

    final LaunchActivity activity;

    ParentCategoryTask(LaunchActivity paramLaunchActivity) {
        activity = paramLaunchActivity;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return requestParents((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleParentResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Sends the request with no parameters. Returns null if it throws, which handleParentResult
     * treats like a network failure.
     */
    protected String requestParents(Void... avoid) {
        HashMap<String, String> hashmap = new HashMap<>();
        String s = null;
        try {
            s = HttpApiClient.sendRequestToBackup("info.category.parent", hashmap);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();

        }
        return s;
    }

    protected void handleParentResult(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonobject = new JSONObject(s);
                String s1 = jsonobject.getString("result");
                if ("success".equals(s1)) {
                    String s2 = (new JSONObject(s)).getString("list");
                    activity.categories = (ArrayList) (new Gson()).fromJson(s2,
                            new TypeToken<ArrayList<ParentCategory>>() {
                            }.getType());
                    // pendingNames collects each parent's cid in list order and is only appended
                    // to. The cache check below judges every parent by the children stored for the
                    // last cid in the list.
                    for (int i = 0; i < activity.categories.size(); i++) {
                        activity.pendingNames.add(((ParentCategory) activity.categories.get(i)).getCid());
                    }

                    // Fetch the child categories unless they are already cached
                    if (activity.cacheHelper.queryByParentId((String) activity.pendingNames.get(activity.pendingNames.size() - 1)) == null || activity.cacheHelper.queryByParentId((String) activity.pendingNames.get(activity.pendingNames.size() - 1)).size() <= 0) {
                        // One child task per parent, all running independently. Only the one for
                        // cid "1" leads on to the main screen.
                        for (int j = 0; j < activity.categories.size(); j++) {
                            (new ChildCategoryTask(activity)).execute(new String[]{((ParentCategory) activity.categories.get(j)).getCid()});
                        }
                    } else {
                        activity.jumpToMain();
                    }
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

/*
 * Asks the server in the background to drop one forum from the user's favorites, then, on the UI
 * thread, removes it locally once the reply reports success. doInBackground sends only the stored
 * uid and the forum's fid, and onPostExecute passes the reply to handleResponse. Local removal
 * runs in order, favorites table first and then the drag store, both reached through the
 * ForumListAdapter's package fields.
 */
package com.calsabex.food.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveForumTask extends AsyncTask<Void, Void, String> {
    
    final ForumListAdapter forumAdapter;
    private NewForumItem forum;

    RemoveForumTask(ForumListAdapter adapter, NewForumItem forum) {
        this.forumAdapter = adapter;
        this.forum = forum;
    }
    
    @Override
    protected String doInBackground(Void... params) {
        return requestRemoveForum(params);
    }
    
    protected String requestRemoveForum(Void... params) {
        String resultJson = null;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("uid", AppPrefs.getUid(forumAdapter.context));
        queryMap.put("fid", forum.getFid());
        try {
            // An encoding failure returns null, which handleResponse answers with the
            // network-error toast.
            resultJson = HttpApiClient.sendRequest("yorkbbs.forum.deluserforum", queryMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    
    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
    
    protected void handleResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String state = json.getString("result");
                String message;
                if ("success".equals(state)) {
                    // Read but never displayed; if the field is absent, JSONException skips the
                    // local removal.
                    message = json.getString("success_msg");

                    // The uid is reread from preferences here, and only a count of exactly one
                    // removed row updates the drag store.
                    if (1 == forumAdapter.favoriteDao.removeUserForum(AppPrefs.getUid(forumAdapter.context),
                            forum.getFid())) {
                        forumAdapter.favoriteStore.removeForum(forum);
                    }
                } else {
                    message = json.getString("error_msg");
                    CustomToast.showMessage(forumAdapter.context, message);
                }
            } catch (JSONException e) {
                // Bad JSON is only logged, with no toast.
                e.printStackTrace();
            }
        } else {
            CustomToast.showMessage(forumAdapter.context, "服务器或网络异常");
        }
        super.onPostExecute(result);
    }
    
}

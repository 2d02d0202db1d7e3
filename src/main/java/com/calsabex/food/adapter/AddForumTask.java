/*
 * Sends a request in the background to add one forum to the user's favorites, then, on the UI
 * thread, records the forum locally once the server reports success. doInBackground builds the
 * query from the stored uid and the forum. onPostExecute passes the reply to handleResponse, which
 * writes the favorites table first and the drag store second. All shared state is reached through
 * the ForumListAdapter's package fields context, favoriteDao and favoriteStore, so favoriteStore
 * must already be set on that adapter.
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

class AddForumTask extends AsyncTask<Void, Void, String> {

    final ForumListAdapter forumAdapter;
    private NewForumItem forum;

    AddForumTask(ForumListAdapter adapter, NewForumItem forum) {
        this.forumAdapter = adapter;
        this.forum = forum;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestAddForum(params);
    }

    protected String requestAddForum(Void... params) {
        String resultJson = null;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("uid", AppPrefs.getUid(forumAdapter.context));
        queryMap.put("fid", forum.getFid());
        queryMap.put("fname", forum.getFname());
        try {
            // An encoding failure leaves resultJson null, which handleResponse treats like an
            // empty reply and answers with the network-error toast.
            resultJson = HttpApiClient.sendRequest("yorkbbs.forum.addforum", queryMap);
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
                    // The success message is read but never shown; a reply lacking success_msg
                    // throws JSONException and skips the local insert.
                    message = json.getString("success_msg");

                    // The uid is read from preferences again at this point, and the drag store is
                    // only updated when exactly one row was inserted; any other count leaves it
                    // untouched.
                    if (1 == forumAdapter.favoriteDao.addUserForum(AppPrefs.getUid(forumAdapter.context), forum)) {
                        forumAdapter.favoriteStore.addForum(forum);
                    }
                } else {
                    message = json.getString("error_msg");
                    CustomToast.showMessage(forumAdapter.context, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CustomToast.showMessage(forumAdapter.context, "服务器或网络异常");
        }
        super.onPostExecute(result);
    }
}

/*
 * Fetches the full forum list and builds the ForumActivity's list adapter from it on the UI
 * thread. Gson reads the reply's "list" array into ForumItem objects, and activity.formatForumData
 * regroups them into NewForumItem rows. A new ForumListAdapter is then set on forumList and linked
 * both ways with favoriteStore, so favourite changes reach the adapter.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.ForumListAdapter;
import com.calsabex.food.bean.ForumItem;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.net.HttpApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ForumListTask extends AsyncTask<Void, Void, String> {

    final ForumActivity activity;
    ForumListTask(ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... args) {
        return fetchAllForums(args);
    }

    @Override
    protected void onPostExecute(String result) {
        bindForumList(result);
    }

    /**
     * This call takes no arguments, but the empty map still has to be passed.
     */
    protected String fetchAllForums(Void... args) {
        Map<String, String> params = new HashMap<String, String>();
        String result = null;
        try {
            result = HttpApiClient.sendRequest("yorkbbs.forum.getallforums",
                    params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void bindForumList(String result) {
        if (!TextUtils.isEmpty(result))
        {
            try {
                JSONObject jObject = new JSONObject(result);
                String data = jObject.getString("list");
                Gson gson = new Gson();
                ArrayList<ForumItem> forums = gson.fromJson(data,
                        new TypeToken<ArrayList<ForumItem>>() {
                        }.getType());
                // An empty list or a failed parse leaves any earlier adapter and list contents in
                // place.
                if(forums != null && forums.size() > 0)
                {
                    List<NewForumItem> formatForums = activity.formatForumData(forums);
                    activity.forumAdapter = new ForumListAdapter(activity,formatForums);
                    activity.forumList.setAdapter(activity.forumAdapter);
                    // The store observes the new adapter and the adapter gets the store. Each run
                    // builds a new adapter, so both links have to be set again for it.
                    activity.favoriteStore.setDataObserver(activity.forumAdapter);
                    activity.forumAdapter.setFavoriteStore(activity.favoriteStore);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }

}

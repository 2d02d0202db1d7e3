/*
 * Fills the local forum table in the background, only while it is empty. It requests all forums,
 * reads the "list" field as forum groups with Gson, and stores the rows flattened by
 * `ForumActivity.flattenGroups`. An empty reply, no groups, or a failed parse leaves the table
 * empty, so a later run tries again.
 */
package com.calsabex.food.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.bean.ForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.net.HttpApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps every forum in the local FORUM table when it is still empty, for the lookups by fid and
 * url name (the banner, the user's forums at login).
 */
class ForumCacheTask extends AsyncTask<Void, Void, Void> {
    private final ForumDao forumDao;

    ForumCacheTask(Context context) {
        forumDao = ForumDao.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A table that already has forums is left as it is, with no request.
        if (!forumDao.getAllForums().isEmpty()) {
            return null;
        }
        try {
            // The request sends no parameters.
            String result = HttpApiClient.sendRequest("yorkbbs.forum.getallforums", new HashMap<String, String>());
            if (!TextUtils.isEmpty(result)) {
                // Only the reply's "list" field is parsed, as a JSON array of forum groups.
                ArrayList<ForumItem> groups = new Gson().fromJson(new JSONObject(result).getString("list"),
                        new TypeToken<ArrayList<ForumItem>>() {
                        }.getType());
                // A null or empty group list writes nothing.
                if (groups != null && groups.size() > 0) {
                    forumDao.insertForums(ForumActivity.flattenGroups(groups));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Errors are only printed.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Fetches one page of a forum's topics over HTTP and merges it into ForumFragment's list. The
 * worker step reads fragment.forumId, refreshing and the current topic count to build the request,
 * parses the reply with org.json and Gson, and may set fragment.hasMore to false. The UI step then
 * clears or appends fragment.topics and updates the adapter and the pull-to-refresh view. Results
 * pass between the two steps through the rows and clear fields, not through the Void return value.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.TopicListAdapter2;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of a forum's topics, with args[0] as the sort order. The page is fetched on the
 * worker thread, and merged into the list and shown in onPostExecute.
 */
public class ForumTopicsTask extends AsyncTask<String, Integer, Void> {
    private final ForumFragment fragment;
    // This load's topics, put into fragment.topics on the UI thread (after clearing it for a
    // refresh), since the adapter reads that list.
    private final ArrayList<Topic> rows = new ArrayList<Topic>();
    /**
     * Set only when a refresh parsed successfully, so a failed refresh leaves the old list on
     * screen instead of emptying it.
     */
    private boolean clear;

    public ForumTopicsTask(ForumFragment forumFragment) {
        this.fragment = forumFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    protected Void doInBackground(String... params) {
        return loadForumTopics(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showForumTopics(result);
    }

    /**
     * Always returns null. args[0] must be present, since it becomes the order parameter.
     */
    protected Void loadForumTopics(final String... args) {
        final Map<String, String> params = new HashMap<String, String>();
        String response = "";
        JSONObject responseJSON;

        params.put("forumid", fragment.forumId);
        if(fragment.refreshing) {
            params.put("page", "1");
        } else {
            // Integer division of the loaded count by the page size 30: with 45 topics loaded, 45
            // / 30 + 1 asks for page 2, and with 60 loaded it asks for page 3.
            params.put("page", (fragment.topics.size() / 30 + 1)+""); // 若是点击下一页，则需要根据已有的 topics 数目来定页码
        }
        params.put("count", "30");
        params.put("forumpassword", "");
        params.put("order", args[0]);

        int pageindex;
        int totalpage;
        String jsonList;

        // Parsing sits in finally, so it also runs after a caught encoding error; response is then
        // still empty, the check below skips it, and rows stays empty.
        try {
            response = HttpApiClient.sendRequest("yorkbbs.topic.showtopicbyforumid", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            if(!TextUtils.isEmpty(response)) {
                try {
                    responseJSON = new JSONObject(response);
                    jsonList = responseJSON.getString("list");
                    // A missing list, pageindex or pagecount key throws JSONException before
                    // anything is added to rows.
                    pageindex = responseJSON.getInt("pageindex");
                    totalpage = responseJSON.getInt("pagecount");

                    ArrayList<Topic> topics = new Gson().fromJson(jsonList, new TypeToken<ArrayList<Topic>>() {}.getType());
                    if(fragment.refreshing) { // 若是刷新操作，则需要先清空后填入
                        clear = true;
                        rows.addAll(topics);
                    } else if(fragment.hasMore) { // 若为加载更多且还有下一页
                        rows.addAll(topics);
                    }
                    // Checked for refreshes and load-more alike: on page 3 of 3, hasMore turns
                    // false and later load-more pages are dropped.
                    if(pageindex == totalpage) {
                        fragment.hasMore = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    protected void showForumTopics(Void result) {
        if(clear) {
            fragment.topics.clear();
        }
        fragment.topics.addAll(rows);
        // The adapter is built on fragment.topics itself, so later loads only change that list and
        // notify.
        if(fragment.adapter == null) {
            fragment.adapter = new TopicListAdapter2(fragment.activity, fragment.topics);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.notifyDataSetChanged();
        }

        // Both completion calls are made because the task does not know whether a pull-down or a
        // load-more started it.
        fragment.pullListView.onPullDownRefreshComplete();
        fragment.pullListView.onPullUpRefreshComplete();
        fragment.pullListView.setHasMoreData(fragment.hasMore);
        fragment.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));

        fragment.lastUpdateTime = System.currentTimeMillis();
        fragment.pullListView.setLastUpdateTime(System.currentTimeMillis());
        super.onPostExecute(result);
    }
}

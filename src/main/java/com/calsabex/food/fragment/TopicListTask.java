/*
 * Loads topics for TopicListFragment from the API method named in args[0] and swaps them in on the
 * UI thread. The worker step parses the reply's list array with Gson, and an empty reply or JSON
 * error gives null. The UI step then keeps the old list but still ends both refresh indicators and
 * stamps the update time.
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

public class TopicListTask extends AsyncTask<String, Void, ArrayList<Topic>> {

    final TopicListFragment fragment;

    public TopicListTask(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<Topic> doInBackground(String... args) {
        return loadTopics(args);
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        showTopics(topics);
    }

    protected ArrayList<Topic> loadTopics(String... args) {
        Map<String, String> params = new HashMap<String, String>();
        String result = "";
        JSONObject responseJSON;
        String jsonList;

        // Up to 50 topics; page 1 is requested only on a refresh.
        params.put("count", "50");
        if(fragment.refreshing) {
            params.put("page", "1");
        }

        try {
            result = HttpApiClient.sendRequest(args[0], params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Runs after a caught encoding error too, when result is still empty and parsing is
            // skipped.
            if(!TextUtils.isEmpty(result)) {
                try {
                    responseJSON = new JSONObject(result);
                    jsonList = responseJSON.getString("list");

                    return new Gson().fromJson(jsonList, new TypeToken<ArrayList<Topic>>() {}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    protected void showTopics(ArrayList<Topic> results) {
        // A null or empty result keeps the old list; otherwise the list is replaced and a new
        // adapter is built, not appended to.
        if(results != null && results.size() > 0) {
            fragment.topics = results;

            fragment.adapter = new TopicListAdapter2(fragment.activity, fragment.topics);
            fragment.listView.setAdapter(fragment.adapter);
        }

        fragment.pullListView.onPullDownRefreshComplete();
        fragment.pullListView.onPullUpRefreshComplete();

        // Set after every load, so the list is treated as a single page.
        fragment.pullListView.setHasMoreData(false);
        fragment.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));

        fragment.lastUpdateTime = System.currentTimeMillis();
        fragment.pullListView.setLastUpdateTime(System.currentTimeMillis());

        super.onPostExecute(results);
    }

}

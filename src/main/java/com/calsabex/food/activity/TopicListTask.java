/*
 * Loads the topics of the forum shown in ForumTopicActivity, 30 per page, sorted by the order
 * passed as the first execute argument. The worker thread uses the activity's refresh flag and
 * topic count to pick the page. It parses "list", "pageindex" and "pagecount" from the reply and
 * clears activity.hasMore on the last page. The UI step replaces or extends activity.topics,
 * creates the adapter on first use and resets the pull view.
 */
package com.calsabex.food.activity;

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
 * Fetches one page of topics on the worker thread into rows; onPostExecute merges them into
 * activity.topics and updates the adapter and pull view.
 */
public class TopicListTask extends AsyncTask<String, Void, Void>
{

    public TopicListTask(ForumTopicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... args)
    {
        return loadTopics(args);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        updateTopicList(result);
    }

    protected Void loadTopics(String... args)
    {
        Map<String, String> params = new HashMap();
        params.put("forumid", activity.forum.getFid());
        // A later page is derived from the rows already held. For example, 60 topics gives 60 / 30
        // + 1 = page 3, and 45 topics gives page 2.
        if(activity.isRefresh)
            params.put("page", "1");
        else
            params.put("page", String.valueOf(activity.topics.size() / 30 + 1));
        params.put("count", "30");
        // An empty forum password is sent with every request.
        params.put("forumpassword", "");
        params.put("order", args[0]);
        try
        {
            String result = HttpApiClient.sendRequest("yorkbbs.topic.showtopicbyforumid", params);
            if(!TextUtils.isEmpty(result))
            {
                JSONObject json = new JSONObject(result);
                String data = json.getString("list");
                int pageIndex = json.getInt("pageindex");
                int pageCount = json.getInt("pagecount");
                Gson gson = new Gson();
                ArrayList<Topic> resultList = gson.fromJson(data, new TypeToken<ArrayList<Topic>>() {
                }.getType());
                // replace is set only on a refresh, so updateTopicList clears the old topics only
                // then.
                if(activity.isRefresh)
                {
                    replace = true;
                    rows = resultList;
                } else
                if(activity.hasMore)
                    rows = resultList;
                // For example, pageindex 3 with pagecount 3 turns hasMore off, and the pull view
                // then reports no more data. When hasMore was already false, the branch above
                // skips a later page and rows stays null.
                if(pageIndex == pageCount)
                    activity.hasMore = false;
            }
            // The Void result carries nothing. The page waits in rows; the other outcome lives in
            // the activity's fields, on success and on failure alike.
            return null;
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected void updateTopicList(Void result)
    {
        // rows is null after a failed or empty reply, so the topics stay as they were, but the
        // pull view is still reset.
        if(rows != null)
        {
            if(replace)
                activity.topics.clear();
            activity.topics.addAll(rows);
        }
        // The adapter is created once, around the same topics list that later runs change in
        // place, so notifyDataSetChanged is enough after that.
        if(activity.adapter == null)
        {
            activity.adapter = new TopicListAdapter2(activity, activity.topics);
            activity.listView.setAdapter(activity.adapter);
        } else
        {
            activity.adapter.notifyDataSetChanged();
        }
        activity.pullView.onPullDownRefreshComplete();
        activity.pullView.onPullUpRefreshComplete();
        activity.pullView.setHasMoreData(activity.hasMore);
        activity.pullView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        activity.lastUpdateTime = System.currentTimeMillis();
        activity.pullView.setLastUpdateTime(System.currentTimeMillis());
        super.onPostExecute(result);
    }

    final ForumTopicActivity activity;
    // The page fetched on the worker thread, put into activity.topics on the UI thread.
    ArrayList<Topic> rows;
    /**
     * True only after a refresh page has arrived. It tells updateTopicList to clear
     * activity.topics before adding rows.
     */
    boolean replace;
}

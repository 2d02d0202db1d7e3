/*
 * Fetches one page of local news in the background and merges it into the owning LocalNewsFragment
 * on the UI thread. doInBackground reads the fragment's refreshing, hasMore and newsList to pick
 * the page, then parses the JSON reply into News and keeps the rows in its own list. onPostExecute
 * clears or extends newsList, creates or notifies the adapter, and closes the refresh indicators.
 * A new task is created for each load, since an AsyncTask executes only once.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.adapter.NewsCardAdapter;
import com.calsabex.food.bean.News;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalNewsLoadTask extends AsyncTask<Void, Void, Void> {
    final LocalNewsFragment fragment;
    // This load's rows, put into fragment.newsList on the UI thread (after clearing it for a
    // refresh), since the adapter reads that list.
    private final ArrayList<NewsChild> rows = new ArrayList<>();
    /**
     * Set only for a refresh that got a non-empty reply, so a failed refresh leaves the old rows
     * on screen.
     */
    private boolean clear;


    public LocalNewsLoadTask(LocalNewsFragment localNewsFragment) {
        super();
        this.fragment = localNewsFragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadNews(params);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        updateView(aVoid);
    }

    protected Void loadNews(Void... params) {
        // 设置访问接口参数
        Map<String, String> map = new HashMap<>();
        map.put("count", "30");
        if (fragment.refreshing) {
            map.put("page", "1");
        } else {
            // The next page is worked out from the rows already loaded: 60 rows gives 60/30+1 = 3,
            // while 45 rows gives page 2 again.
            map.put("page", String.valueOf(fragment.newsList.size() / 30 + 1));
        }


        try {

            String jsonString = HttpApiClient.sendRequest("yorkbbs.cms.local.getnews", map);
            // With an empty reply no rows are kept and hasMore is unchanged, but updateView still
            // runs and closes the indicators.
            if (!TextUtils.isEmpty(jsonString)) {
                News news = new Gson().fromJson(jsonString, News.class);

                ArrayList<NewsChild> list = news.getList();
                if (fragment.refreshing) {
                    clear = true;
                    rows.addAll(list);
                } else if (fragment.hasMore) {
                    rows.addAll(list);
                }

                // Reaching the last page turns paging off; updateView passes the flag to
                // setHasMoreData.
                if (news.getPageindex() == news.getPagecount()) {
                    fragment.hasMore = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void updateView(Void aVoid) {
        // Clearing happens on the UI thread instead of in the background, because the adapter
        // reads newsList.
        if (clear) {
            fragment.newsList.clear();
        }
        fragment.newsList.addAll(rows);
        if (fragment.adapter == null) {
            // The first finished load builds the adapter over newsList itself, so later loads only
            // need notifyDataSetChanged.
            fragment.adapter = new NewsCardAdapter(fragment.activity, fragment.newsList);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.refreshListView.onPullDownRefreshComplete();
        fragment.refreshListView.onPullUpRefreshComplete();
        fragment.refreshListView.setHasMoreData(fragment.hasMore);
        fragment.refreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        // setUserVisibleHint reads this value to decide on an automatic refresh.
        fragment.lastUpdateTime = System.currentTimeMillis();
        fragment.refreshListView.setLastUpdateTime(System.currentTimeMillis());
        super.onPostExecute(aVoid);
    }

}

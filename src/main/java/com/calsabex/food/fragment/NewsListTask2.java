/*
 * Fetches one page of 30 news items in the background and merges it into NewsListFragment2's list
 * on the UI thread. The background step builds the page request from the fragment's refreshing
 * flag and current row count, parses the reply and may clear hasMore. The UI step then updates the
 * list, the adapter and the pull-to-refresh view. The fragment must set refreshing before it
 * executes the task.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.adapter.NewsListAdapter2;
import com.calsabex.food.bean.News;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * NewsListTask for NewsListFragment2: the same news list, 30 a page, into that fragment's
 * NewsListAdapter2.
 */
public class NewsListTask2 extends AsyncTask<Void, Void, Void> {

	final NewsListFragment2 fragment;
	// This load's rows, put into fragment.newsList on the UI thread (after clearing it for a
	// refresh), since the adapter reads that list.
	private final ArrayList<NewsChild> rows = new ArrayList<NewsChild>();
	/**
	 * Set only for a refresh that got a reply, so a failed refresh keeps the rows already shown.
	 */
	private boolean clear;

	public NewsListTask2(NewsListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadNewsList(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		updateListView(result);
	}

	protected Void loadNewsList(Void... params) {
		String json = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("count", "30");
			if (fragment.refreshing) {
				map.put("page", "1");
			} else {
				// The next page is worked out from the rows already held: 60 rows ask for page 3,
				// and 45 rows give 45/30+1, page 2 again.
				map.put("page", String.valueOf(fragment.newsList.size() / 30 + 1));
			}
			json = HttpApiClient.sendRequest("yorkbbs.cms.pic", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty or failed reply leaves rows empty; onPostExecute still runs and ends the
		// refresh.
		if (!TextUtils.isEmpty(json)) {
			News news = new Gson().fromJson(json, News.class);
			ArrayList<NewsChild> newsList = news.getList();
			if (fragment.refreshing) {
				clear = true;
				rows.addAll(newsList);
			} else if (fragment.hasMore) {
				rows.addAll(newsList);
			}
			// Reaching the last page turns further loads off; hasMore is never set back to true
			// here.
			if (news.getPageindex() == news.getPagecount()) {
				fragment.hasMore = false;
			}
		}
		return null;
	}

	protected void updateListView(Void result) {
		if (clear) {
			fragment.newsList.clear();
		}
		fragment.newsList.addAll(rows);
		// The adapter is created on the first load over the fragment's own list, and is only
		// notified after that.
		if (fragment.adapter == null) {
			fragment.adapter = new NewsListAdapter2(fragment.activity, fragment.newsList);
			fragment.listView.setAdapter(fragment.adapter);
		} else {
			fragment.adapter.notifyDataSetChanged();
		}
		// Both directions are completed, since either kind of pull may have started this load.
		fragment.pullListView.onPullDownRefreshComplete();
		fragment.pullListView.onPullUpRefreshComplete();
		fragment.pullListView.setHasMoreData(fragment.hasMore);
		fragment.pullListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		fragment.lastUpdateTime = System.currentTimeMillis();
		fragment.pullListView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(result);
	}
}

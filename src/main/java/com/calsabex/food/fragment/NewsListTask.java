/*
 * Fetches one page of 30 picture news items off the UI thread and merges it into
 * NewsListFragment's list. loadNewsList reads the fragment's refreshing, hasMore and newsList to
 * choose the page, sends the request and parses the reply into rows and clear. updateListView then
 * applies them on the UI thread, creates or notifies the adapter and closes the refresh
 * indicators. As an AsyncTask each instance runs once, so the fragment creates a new one per pull.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.adapter.NewsAdapter;
import com.calsabex.food.bean.News;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯列表加载task
 */
public class NewsListTask extends AsyncTask<Void, Void, Void> {

	final NewsListFragment fragment;
	// This load's rows, put into fragment.newsList on the UI thread (after clearing it for a
	// refresh), since the adapter reads that list.
	private final ArrayList<NewsChild> rows = new ArrayList<NewsChild>();
	/**
	 * Set only when the fragment was refreshing, so updateListView empties newsList before adding
	 * rows.
	 */
	private boolean clear;

	public NewsListTask(NewsListFragment fragment) {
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
				// The next page is worked out from the rows already held: 30 rows give 30 / 30 + 1
				// = 2, and 45 rows give 1 + 1 = 2 again.
				map.put("page", String.valueOf(fragment.newsList.size() / 30+1));
			}
			json = HttpApiClient.sendRequest("yorkbbs.cms.pic", map);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally{
			// An empty reply leaves rows empty and clear false, so updateListView keeps the
			// current list but still closes the indicators.
			if(!TextUtils.isEmpty(json)){
				News news = new Gson().fromJson(json, News.class);
				ArrayList<NewsChild> newsList = news.getList();
				if (fragment.refreshing) {
					clear = true;
					rows.addAll(newsList);
				} else {
					// When paging on after the last page, the new rows are dropped.
					if (fragment.hasMore) {
						rows.addAll(newsList);
					}
				}
				// Reaching the last page turns off hasMore, which setHasMoreData passes to the
				// list view.
				if (news.getPageindex()==news.getPagecount()) {
					fragment.hasMore = false;
				}
			}
		}
		return null;
	}

	protected void updateListView(Void result) {
		if (clear) {
			fragment.newsList.clear();
		}
		fragment.newsList.addAll(rows);
		// The adapter is given newsList itself, so later additions need only notifyDataSetChanged.
		if (fragment.adapter == null) {
			fragment.adapter = new NewsAdapter(fragment.activity, fragment.newsList);
			fragment.listView.setAdapter(fragment.adapter);
		} else {
			fragment.adapter.notifyDataSetChanged();
		}
		fragment.refreshView.onPullDownRefreshComplete();
		fragment.refreshView.onPullUpRefreshComplete();
		fragment.refreshView.setHasMoreData(fragment.hasMore);
		// Update the LastUpdatedLabel
		fragment.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		// Recorded for the auto-refresh check in setUserVisibleHint.
		fragment.lastRefreshTime = System.currentTimeMillis();
		fragment.refreshView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(result);
	}
}

/*
 * Loads one page of a topic's posts off the UI thread for TopicDetailActivity. loadTopicDetails
 * sends the forum id, topic id, session and activity.pageIndex, with a page size of 15, to
 * "yorkbbs.topic.showtopic". It decodes the whole reply into TopicDetailList and, on a "success"
 * result, copies paging, favorite, title and link data into the activity and replaces detailList.
 * showDetails then shows the posts and closes both refresh indicators.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.TopicDetail;
import com.calsabex.food.bean.TopicDetailList;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 自定义 {@link AsyncTask} 加载帖子详情
 * 
 */
class TopicDetailTask extends AsyncTask<String, Integer, ArrayList<TopicDetail>> {

	final TopicDetailActivity activity;

	TopicDetailTask(TopicDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected ArrayList<TopicDetail> doInBackground(String... params) {
		return loadTopicDetails(params);
	}

	@Override
	protected void onPostExecute(ArrayList<TopicDetail> result) {
		this.showDetails(result);
	}

	/**
	 * Runs on the background thread and writes activity fields there before onPostExecute reads
	 * them. Returns null when the request fails, the reply is empty or the result is not
	 * "success".
	 */
	protected ArrayList<TopicDetail> loadTopicDetails(String... params) {
		String result = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("fid", activity.fid);
		maps.put("topicid", activity.topicId);
		maps.put("sessionkey", AppPrefs.getSession(activity));
		if (activity.isRefresh) {
			maps.put("page", activity.pageIndex + "");
		} else {
			maps.put("page", activity.pageIndex + "");
		}
		maps.put("count", 15 + "");
		try {
			result = HttpApiClient.sendRequest("yorkbbs.topic.showtopic", maps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			if (!TextUtils.isEmpty(result)) {
				Gson gson = new Gson();
				TopicDetailList res = gson.fromJson(result, TopicDetailList.class);
				if (res != null) {
					if ("success".equals(res.getResult())) {
						activity.pageIndex = res.getPageindex();
						// The favorite flag arrives as a string and is parsed to an int; a
						// non-numeric value throws NumberFormatException.
						activity.isFavorites = Integer.parseInt(res.getIsFavorites());
						activity.pageCount = res.getPagecount();
						// One is added to the reply count; for example, 9 replies give a
						// replyCount of 10.
						activity.replyCount = res.getTopicreplies() + 1;
						activity.title = res.getTitle();
						activity.url = res.getUrl();
						activity.webUrl = res.getWeburl();
						ArrayList<TopicDetail> data = res.getList();
						// detailList holds only the current page, because it is cleared before
						// each page is added.
						activity.detailList.clear();
						activity.detailList.addAll(data);
						// hasMore is only ever set to false here, never back to true; for example,
						// page 3 of 3 stops further loading.
						if (activity.pageIndex == activity.pageCount) {
							activity.hasMore = false;
						}
						return data;
					} else {
						// Any reply that is not "success" is reported as the topic having been
						// deleted, posted to the UI thread for the toast.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomToast.showMessage(activity, "当前帖子已被删除");
							}
						});
					}
				}
			}
		}
		return null;
	}

	/**
	 * The loading view is hidden only when posts arrived, so a failed first load keeps it visible.
	 * The refresh indicators and last-updated label are updated in every case.
	 */
	protected void showDetails(ArrayList<TopicDetail> result) {
		if (result != null && result.size() > 0) {
			activity.hideLoadingView();
			activity.showTopicDetails(result);
		}
		activity.refreshListView.onPullDownRefreshComplete();
		activity.refreshListView.onPullUpRefreshComplete();
		activity.refreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshListView.setLastUpdateTime(System.currentTimeMillis());
		super.onPostExecute(result);
	}

}

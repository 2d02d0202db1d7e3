/*
 * Fetches one news article by id through "yorkbbs.cms.news.shownew", sending a device hash as the
 * token, and fills NewsDetailActivity from the reply. requestNewsDetail returns the raw JSON
 * string on the background thread. showNewsDetail parses it with Gson on the UI thread, stores the
 * article URL, binds the first NewsInfo entry and labels the support and against buttons.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.NewsDetail;
import com.calsabex.food.bean.NewsInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.net.RequestCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class NewsDetailTask extends AsyncTask<String, Object, String> {
	final NewsDetailActivity activity;

	NewsDetailTask(NewsDetailActivity newsDetailActivity) {
		activity = newsDetailActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestNewsDetail(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showNewsDetail(result);
	}

	/**
	 * params[0] must be the news id. An encoding error is logged and the method returns null.
	 */
	protected String requestNewsDetail(String... params) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("newsid", params[0]);
		properties.put("token", RequestCodec.getDeviceHash(activity));
		
		String result = null;
		try {
			result = HttpApiClient.sendRequest("yorkbbs.cms.news.shownew", properties);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void showNewsDetail(String result) {
		// Nothing is bound when the reply is empty, parses to null, or has no newinfo entries; in
		// the last case url is still set.
		if(!TextUtils.isEmpty(result)) {
			NewsDetail newsDetail = new Gson().fromJson(result, NewsDetail.class);
			if(newsDetail != null) {
				activity.url = newsDetail.getUrl();
				ArrayList<NewsInfo> newsInfos = newsDetail.getNewinfo();
				if(newsInfos != null && newsInfos.size()>0) {
					NewsInfo newsInfo = newsInfos.get(0);
					activity.bindNews(newsDetail, newsInfo);
					
					// supportagainst holds two counts joined by "|", and both parts must parse as
					// integers. For "12|0" the support button becomes "赞(12)" and the against
					// button keeps its label, since a count of zero is not shown.
					activity.supportCounts = newsDetail.getSupportagainst().split("\\|");
					if(Integer.parseInt(activity.supportCounts[0]) > 0) {
						activity.supportButton.setText("赞("+activity.supportCounts[0]+")");
					}
					if(Integer.parseInt(activity.supportCounts[1]) > 0) {
						activity.againstButton.setText("踩("+activity.supportCounts[1]+")");
					}
				}
			}
		}
		super.onPostExecute(result);
	}
}

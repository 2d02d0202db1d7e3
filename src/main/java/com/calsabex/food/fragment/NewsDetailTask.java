/*
 * Loads one news item's detail off the UI thread and opens its pictures in the gallery.
 * onPreExecute shows a loading dialog, and doInBackground sends the item ID and a device token to
 * the "yorkbbs.cms.news.shownew" method. onPostExecute parses the JSON reply with Gson. The share
 * link, image URLs and image alt texts it finds are written into the owning NewsListFragment,
 * whose openGallery then reads them.
 */
package com.calsabex.food.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.NewsDetail;
import com.calsabex.food.bean.NewsInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class NewsDetailTask extends AsyncTask<String, Void, String> {
	final NewsListFragment fragment;

	/**
	 * Created in onPreExecute and dismissed first in parseDetail, so it closes whether or not the
	 * reply is usable.
	 */
	private LoadingDialog progressDialog = null;		// 提示框
	
	NewsDetailTask(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchNewsDetail(params);
	}

	@Override
	protected void onPostExecute(String json) {
		parseDetail(json);	
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog	= DialogHelper.getInstance().showTopDialog(fragment.activity);
	}

	protected String fetchNewsDetail(String... params) {
		String json = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("newsid", params[0]);		// 贴子ID
			map.put("token", RequestCodec.getDeviceHash(fragment.activity));		
			json = HttpApiClient.sendRequest("yorkbbs.cms.news.shownew", map);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure leaves json null, so parseDetail only closes the dialog.
			e.printStackTrace();
		}
		return json;
	}

	protected void parseDetail(String json) {
		DialogHelper.getInstance().dismissDialog(progressDialog);	
		if (!TextUtils.isEmpty(json)) {		
			NewsDetail newsDetail = new Gson().fromJson(json, NewsDetail.class);		//用Gson解析帖子详细信息
			if (newsDetail != null) {
				//获取分享链接
				fragment.shareLink = newsDetail.getSharelink();
				//获取帖子内容
				ArrayList<NewsInfo> newsChildList = newsDetail.getNewinfo();		
				// Only the first NewsInfo is read. If the list is empty or null, openGallery below
				// still runs with whatever imageUrls and imageAlts the fragment already held.
				if (newsChildList !=null && newsChildList.size()>0 ) {
					NewsInfo newsInfo= newsChildList.get(0); 
					//获取帖子内容中的图片
					fragment.imageUrls = fragment.extractImageUrls(newsInfo.getContent());	
					fragment.imageAlts = fragment.extractImageAlts(newsInfo.getContent());
				}
				fragment.openGallery();
			}
		}
		super.onPostExecute(json);
	}
}

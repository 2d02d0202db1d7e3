/*
 * Loads one page of up to 20 pictures of one type for CategoryCateringPhotoActivity's grid through
 * info.item.eatimagelist. The background step keeps the parsed page in rows, marks a refresh in
 * replace, and may clear activity.hasMoreData. showPhotoList then appends to or replaces picList,
 * creates the adapter on first use, and passes hasMoreData to the pull-to-refresh grid.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.adapter.CateringPicListAdapter;
import com.calsabex.food.bean.CateringPicList;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按类型分页获取图片列表
 * 
 */
public class PhotoListTask extends AsyncTask<String, Void, Void> {

	final CategoryCateringPhotoActivity activity;
	// The page fetched in the background, put into activity.picList on the UI thread.
	List<CateringPicList> rows;
	/**
	 * True only for a refresh, so that showPhotoList clears picList before adding rows.
	 */
	boolean replace;

	public PhotoListTask(CategoryCateringPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadPhotoList(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showPhotoList(result);
	}

	/**
	 * Runs in the background: keeps the page in rows for showPhotoList and changes hasMoreData
	 * directly. The method always returns null.
	 */
	protected Void loadPhotoList(String... params) {
		String response = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sessionkey", AppPrefs.getSession(activity));
		param.put("itemid", activity.itemId);
		// params[0] is the picture type sent to the server.
		param.put("type", params[0]);
		param.put("count", "20");
		if (activity.isRefresh)
			param.put("page", 1 + "");
		else
			param.put("page", (activity.picList.size() / 20 + 1) + "");
		try {
			response = HttpApiClient.sendRequestToBackup("info.item.eatimagelist",
					param);
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				String data = json.getString("list");
				Gson gson = new Gson();
				List<CateringPicList> dataList = gson.fromJson(data,
						new PhotoListTypeToken(this).getType());
				if (activity.isRefresh) {
					replace = true;
					rows = dataList;
				} else {
					// When loading more after hasMoreData has gone false, the page is dropped and
					// rows stays null.
					if (activity.hasMoreData) {
						rows = dataList;
					}
				}
				// A page shorter than 20 means no further pages.
				if (dataList.size() < 20)
					activity.hasMoreData = false;
			}
		} catch (Exception e) {
			// Any failure, from the network to a missing "list" key, leaves rows null, so the grid
			// is only refreshed.
			e.printStackTrace();
		}
		return null;
	}

	protected void showPhotoList(Void result) {
		if (rows != null) {
			if (replace)
				activity.picList.clear();
			activity.picList.addAll(rows);
		}
		// The adapter is created on the first result and wraps the same picList instance that
		// later calls change.
		if (activity.picAdapter == null) {
			activity.picAdapter = new CateringPicListAdapter(activity, activity.picList);
			activity.gridView.setAdapter(activity.picAdapter);
		} else {
			activity.picAdapter.notifyDataSetChanged();
		}
		activity.pullRefreshGridView.onPullDownRefreshComplete();
		activity.pullRefreshGridView.onPullUpRefreshComplete();
		activity.pullRefreshGridView.setHasMoreData(activity.hasMoreData);
		activity.pullRefreshGridView.setLastUpdatedLabel(TimeFormatter.formatRelative(System
				.currentTimeMillis()));
		activity.pullRefreshGridView.setLastUpdateTime(System.currentTimeMillis());

		super.onPostExecute(result);
	}
}

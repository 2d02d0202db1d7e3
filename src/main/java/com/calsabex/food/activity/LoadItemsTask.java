/*
 * Loads one page of up to 20 merchant items for YPListActivity and merges it into the list, footer
 * and map. fetchItems builds the query from the activity's page, category, area, location,
 * distance, order and search key, and returns the parsed "list" or null. showItems either appends
 * the page or replaces the list, depending on isRefresh. It then uses the page size to decide
 * whether more can load and ends the pull-to-refresh state.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.bean.YPListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadItemsTask extends AsyncTask<String, Void, ArrayList<YPListItem>> {
	final YPListActivity	activity;

	public LoadItemsTask(YPListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<YPListItem> doInBackground(String... params) {
		return fetchItems(params);
	}

	@Override
	protected void onPostExecute(ArrayList<YPListItem> result) {
		showItems(result);
	}

	// 获取商户列表数据
	protected ArrayList<YPListItem> fetchItems(String... args) {
		String jsonResult = null;
		Map<String, String> params = new HashMap<String, String>();
		// Also the threshold in showItems: a page with fewer than 20 items means the end was
		// reached.
		params.put("count", "20");
		// A refresh always asks for page 1, whatever activity.page holds. This task never changes
		// page.
		if (activity.isRefresh) {
			params.put("page", "1");
		} else {
			params.put("page", "" + activity.page);
		}
		params.put("cid", activity.cid);
		params.put("areaid", activity.areaId);
		params.put("lat", "" + AppGl.getInstance().getLatitude());
		params.put("lng", "" + AppGl.getInstance().getLongitude());
		params.put("dis", "" + activity.distance);
		params.put("order", "" + activity.order);
		if (!TextUtils.isEmpty(activity.searchKey)) {
			params.put("skey", activity.searchKey);
			// Set on the background thread. showItems reads it on the UI thread and always resets
			// it, so it covers only this one request.
			activity.isSearch = true;
		}
		try {
			jsonResult = HttpApiClient.sendRequestToBackup(args[0], params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// Parsing sits in finally, so it still runs after an encoding failure. jsonResult is
			// then null and the error-toast branch is taken.
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject json = new JSONObject(jsonResult);
					String list = json.getString("list");
					return new Gson().fromJson(list, new TypeToken<ArrayList<YPListItem>>() {
					}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// fetchItems runs on the background thread, so the toast has to be posted to the
				// UI thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CustomToast.showMessage(activity, "服务器或网络异常");
					}
				});
			}
		}
		return null;
	}

	// 展示商户列表数据
	protected void showItems(ArrayList<YPListItem> result) {
		super.onPostExecute(result);
		if (result != null && result.size() > 0) {
			// On refresh the old items are dropped, and the list scrolls to the top both before
			// and after the new items are added.
			if (activity.isRefresh) {
				// 清除商品列表
				activity.itemList.clear();
				activity.listView.setSelection(0);
			}
			activity.itemList.addAll(result);
			activity.itemAdapter.notifyDataSetChanged();
			if (activity.isRefresh) {
				activity.listView.setSelection(0);
			}
			// A short page ends loading and relabels the footer. For example, 12 items disables
			// scroll loading, while a full 20 keeps it on.
			if (result.size() < 20) {
				activity.pullRefreshListView.setScrollLoadEnabled(false);
				activity.pullRefreshListView.setHasMoreData(false);
				// 无更多项目，显示添加商户
				TextView tv = (TextView) activity.footerView.findViewById(R.id.textViewMore);
				tv.setText("添加商户");
				// Taken off first: a later short page (a refresh, a filter) adds it again.
				activity.listView.removeFooterView(activity.footerView);
				activity.listView.addFooterView(activity.footerView);
			} else {
				activity.pullRefreshListView.setScrollLoadEnabled(true);
				activity.pullRefreshListView.setHasMoreData(true);
			}
			// 地图模式刷新数据
			if (activity.mainItems != null) {
				activity.refreshMap();
			}
		} else {
			// 清空mainItems
			if (activity.mainItems != null) {
				activity.mainItems.clear();
			}
			// An empty refresh during a search clears the shown list. Any other empty result keeps
			// the shown items and only stops further loading.
			if (activity.isSearch && activity.isRefresh) {// 若为搜索条件，显示没有找到结果，反之，显示没有更多了
				// 清除商品列表
				activity.itemList.clear();
				activity.itemAdapter.notifyDataSetChanged();
				CustomToast.showMessage(activity, "没有找到搜索结果");
			} else {
				CustomToast.showMessage(activity, "没有更多了");
				activity.pullRefreshListView.setScrollLoadEnabled(false);
				activity.pullRefreshListView.setHasMoreData(false);
			}

		}
		// Runs on every outcome, so the next request counts as a search only if searchKey is set
		// again.
		activity.isSearch = false;
		activity.pullRefreshListView.onPullDownRefreshComplete();
		activity.pullRefreshListView.onPullUpRefreshComplete();
		activity.pullRefreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.pullRefreshListView.setLastUpdateTime(System.currentTimeMillis());
	}

}

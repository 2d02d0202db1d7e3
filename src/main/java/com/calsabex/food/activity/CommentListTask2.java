/*
 * Loads a page of up to 20 comments for the item in CateringCommentListActivity and shows it. The
 * background step posts the session key, item id and page to the API method named by params[0] and
 * parses the reply's "list" array into YPMSGItem objects with Gson. The UI step merges them into
 * commentList, sets the paging flags and closes both refresh indicators. isRefresh and page are
 * read from the activity, which must set them before execute.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListTask2 extends AsyncTask<String, Void, ArrayList<YPMSGItem>> {

	final CateringCommentListActivity activity;

	public CommentListTask2(CateringCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<YPMSGItem> doInBackground(String... params) {
		return loadCommentList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<YPMSGItem> result) {
		showCommentList(result);
	}
	
	protected ArrayList<YPMSGItem> loadCommentList(String... params){
		String response = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sessionkey", AppPrefs.getSession(activity));
		param.put("count", "20");
		param.put("itemid", activity.itemId);
		// A refresh asks for page 1; otherwise the activity's page counter is sent unchanged.
		if(activity.isRefresh)
		    param.put("page","1");
		else
            param.put("page", activity.page + "");
		try {
			response = HttpApiClient.sendRequestToBackup(params[0], param);
		
		// An empty reply skips parsing and returns null, and a reply without a "list" key throws
		// JSONException, which also ends in null.
		if (!TextUtils.isEmpty(response)) {
			JSONObject json = new JSONObject(response);
			String data = json.getString("list");
			Gson gson = new Gson();
			ArrayList<YPMSGItem> dataList = gson.fromJson(data, new CommentListTypeToken(this).getType());
			return dataList;
			
		}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;		
	}

	protected void showCommentList(ArrayList<YPMSGItem> result) {
		super.onPostExecute(result);
		
		// Null and an empty list are handled alike: the list stays as it was and the error toast
		// is shown.
		if (result != null && result.size() > 0) {
			// A refresh replaces the existing comments; a load-more appends to them.
			if(activity.isRefresh)
				activity.commentList.clear();
			activity.commentList.addAll(result);
			activity.commentAdapter.notifyDataSetChanged();
			// A page shorter than 20 is the last one and stops scroll loading.
			if (result.size() < 20) {
				activity.refreshListView.setScrollLoadEnabled(false);
				activity.refreshListView.setHasMoreData(false);
			} else {
				activity.refreshListView.setScrollLoadEnabled(true);
				activity.refreshListView.setHasMoreData(true);
			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}

		activity.refreshListView.onPullDownRefreshComplete();
		activity.refreshListView.onPullUpRefreshComplete();
		activity.refreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
		activity.refreshListView.setLastUpdateTime(System.currentTimeMillis());
	}

}

/*
 * Runs the paged event list for ReturnListActivity. doInBackground builds the request from the
 * activity's refresh, page, cid and searchKey fields and the location from AppGl. onPostExecute
 * merges the returned EventListItem page into eventItems and updates the pull-to-refresh view. The
 * paging rules are the same as in RentalListTask: a refresh replaces the list, other pages append
 * to it, and a page under 20 items ends scroll loading. The activity must set page and refresh
 * before calling execute, and this task never changes them.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of event items. args[0] is the API method name. Unlike RentalListTask, it sends
 * no area, distance, order or type filters.
 */
public class ReturnListTask extends AsyncTask<String, Void, ArrayList<EventListItem>> {

    final ReturnListActivity activity;

    public ReturnListTask(ReturnListActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<EventListItem> doInBackground(String[] args) {
        ArrayList<EventListItem> items = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // This page size of 20 must match the 20 that onPostExecute uses to decide whether more
        // pages exist.
        params.put("count", 20 + "");
        if (this.activity.refresh) {
            // A refresh always asks for page 1, whatever activity.page holds.
            params.put("page", 1 + "");
        } else {
            params.put("page", this.activity.page + "");
        }
        params.put("cid", this.activity.cid);
        params.put("lat", AppGl.getInstance().getLatitude() + "");
        params.put("lng", AppGl.getInstance().getLongitude() + "");
        // skey is sent only when non-empty. The key stays for later pages and reloads.
        if (!TextUtils.isEmpty(this.activity.searchKey))
            params.put("skey", this.activity.searchKey);
        String response = null;
        try {
            // An encoding failure leaves response null, and the finally block then reports it in
            // the same way as an empty reply.
            response = HttpApiClient.sendRequestToBackup(args[0], params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // No response (or a failed request) is reported to the user
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    String list = json.getString("list");
                    // The anonymous TypeToken keeps the generic ArrayList<EventListItem> type for
                    // Gson.
                    items = new Gson().fromJson(list, new TypeToken<ArrayList<EventListItem>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The toast must be posted to the UI thread, because doInBackground runs on a
                // worker thread.
                this.activity.runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        CustomToast.showMessage(activity, "服务器或网络异常");
                    }
                });
            }
        }
        return items;
    }

    protected void onPostExecute(ArrayList<EventListItem> data) {
        super.onPostExecute(data);
        if ((data != null) && (data.size() > 0)) {
            // A refresh drops all earlier pages before the new page is added.
            if (this.activity.refresh) {
                this.activity.eventItems.clear();
                this.activity.listView.setSelection(0);
            }
            this.activity.eventItems.addAll(data);
            this.activity.adapter.notifyDataSetChanged();
            // Scrolling to 0 again after the adapter updates keeps a refreshed list at its first
            // row.
            if (this.activity.refresh) {
                this.activity.listView.setSelection(0);
            }
            // For example, 7 items end paging and show the footer, while 20 items keep scroll
            // loading on for the next page.
            if (data.size() < 20) {
                this.activity.refreshView.setScrollLoadEnabled(false);
                this.activity.refreshView.setHasMoreData(false);
                this.activity.listView.addFooterView(this.activity.footerView);
            } else {
                this.activity.refreshView.setScrollLoadEnabled(true);
                this.activity.refreshView.setHasMoreData(true);
            }
        } else {
            // An empty or failed refresh clears the list. A later page keeps the pages shown and
            // ends paging.
            if (this.activity.refresh) {
                this.activity.eventItems.clear();
                this.activity.adapter.notifyDataSetChanged();
            } else {
                this.activity.refreshView.setScrollLoadEnabled(false);
                this.activity.refreshView.setHasMoreData(false);
            }
        }
        // Both pull indicators are stopped whatever happened, so the spinner never stays up after
        // a reply or a failure.
        this.activity.refreshView.onPullDownRefreshComplete();
        this.activity.refreshView.onPullUpRefreshComplete();
        this.activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        this.activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
    }
}

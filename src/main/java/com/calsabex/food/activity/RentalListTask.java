/*
 * Fetches one page of rental listings for RentalListActivity and merges it into the list on
 * screen. doInBackground reads the activity's paging and filter fields (refresh, page, cid,
 * areaId, distance, order, searchKey, types) and the current location from AppGl; args[0] names
 * the API method. onPostExecute then replaces or appends to rentalItems and sets the paging state
 * of the pull-to-refresh view. The activity must set those fields before calling execute, because
 * this task only reads page and never advances it.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.RentalListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalListTask extends AsyncTask<String, Void, ArrayList<RentalListItem>> {

    final RentalListActivity activity;

    public RentalListTask(RentalListActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<RentalListItem> doInBackground(String[] args) {
        ArrayList<RentalListItem> items = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // The page size is 20, and onPostExecute compares against the same 20 to decide whether
        // more pages exist, so both numbers must change together.
        params.put("count", "20");
        // A refresh always asks for page 1, whatever activity.page holds.
        if (this.activity.refresh)
            params.put("page", "1");
        else {
            params.put("page", this.activity.page + "");
        }
        params.put("cid", this.activity.cid);
        params.put("areaid", this.activity.areaId);
        // The location is read from AppGl when the task runs and is sent as text.
        params.put("lat", AppGl.getInstance().getLatitude() + "");
        params.put("lng", AppGl.getInstance().getLongitude() + "");
        params.put("dis", this.activity.distance + "");
        params.put("order", this.activity.order + "");
        // skey is sent only when non-empty. The key stays for later pages and reloads.
        if (!TextUtils.isEmpty(this.activity.searchKey))
            params.put("skey", this.activity.searchKey);
        params.put("types", this.activity.types + "");
        String response = null;
        try {
            // Only UnsupportedEncodingException is caught. The finally block then runs with response
            // still null and shows the toast.
            response = HttpApiClient.sendRequestToBackup(args[0], params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // No response (or a failed request) is reported to the user
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);

                    // Only "list" is read and no result field is checked, so a reply without
                    // "list" throws JSONException and the method returns null items.
                    items = new Gson()
                            .fromJson(json.getString("list"), new TypeToken<ArrayList<RentalListItem>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // doInBackground runs off the UI thread, so the toast is posted through
                // runOnUiThread.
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

    protected void onPostExecute(ArrayList<RentalListItem> items) {
        super.onPostExecute(items);
        if ((items != null) && (items.size() > 0)) {
            // A refresh discards the earlier pages before the new page is appended.
            if (this.activity.refresh) {
                this.activity.rentalItems.clear();
                this.activity.listView.setSelection(0);
            }
            this.activity.rentalItems.addAll(items);
            this.activity.adapter.notifyDataSetChanged();
            // The selection is set again after notifyDataSetChanged so that the list shows from
            // the top with the new rows.
            if (this.activity.refresh) {
                this.activity.listView.setSelection(0);
            }
            // A page shorter than the 20 requested is treated as the last one. For example, 13
            // items turn off scroll loading and add the footer. Exactly 20 items keep loading on,
            // and if the next page comes back empty it goes to the else branch below.
            if (items.size() < 20) {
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
                this.activity.rentalItems.clear();
                this.activity.adapter.notifyDataSetChanged();
            } else {
                this.activity.refreshView.setScrollLoadEnabled(false);
                this.activity.refreshView.setHasMoreData(false);
            }
        }
        // Both refresh indicators are stopped on every outcome, whether success, empty data or
        // failure.
        this.activity.refreshView.onPullDownRefreshComplete();
        this.activity.refreshView.onPullUpRefreshComplete();
        // The label and the stored update time both come from the current clock.
        this.activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        this.activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
    }
}

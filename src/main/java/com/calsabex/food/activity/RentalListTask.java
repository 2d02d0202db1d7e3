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

/**
 * Fetches one page of rental items. args[0] is the API method name. The page size of 20 must match
 * the 20 that onPostExecute compares against.
 */
public class RentalListTask extends AsyncTask<String, Void, ArrayList<RentalListItem>> {

    final RentalListActivity activity;

    public RentalListTask(RentalListActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<RentalListItem> doInBackground(String[] args) {
        ArrayList localList = null;
        HashMap localHashMap = new HashMap();
        // A page shorter than this count is taken as the last page in onPostExecute.
        localHashMap.put("count", "20");
        // A refresh always asks for page 1, whatever the activity's page counter holds.
        if (this.activity.refresh)
            localHashMap.put("page", "1");
        else {
            localHashMap.put("page", this.activity.page + "");
        }
        localHashMap.put("cid", this.activity.cid);
        localHashMap.put("areaid", this.activity.areaId);
        localHashMap.put("lat", AppGl.getInstance().getLatitude() + "");
        localHashMap.put("lng", AppGl.getInstance().getLongitude() + "");
        localHashMap.put("dis", this.activity.distance + "");
        localHashMap.put("order", this.activity.order + "");
        // skey is sent only when non-empty. The key stays for later pages and reloads.
        if (!(TextUtils.isEmpty(this.activity.searchKey)))
            localHashMap.put("skey", this.activity.searchKey);
        localHashMap.put("types", this.activity.types + "");
        String str = null;
        try {
            // Only UnsupportedEncodingException is caught. The finally block then runs with str
            // still null and shows the toast.
            str = HttpApiClient.sendRequestToBackup(args[0], localHashMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // No response (or a failed request) is reported to the user
            if (!(TextUtils.isEmpty(str))) {
                try {
                    JSONObject localJSONObject = new JSONObject(str);

                    localList = new Gson()
                            .fromJson(localJSONObject.getString("list"), new TypeToken<ArrayList<RentalListItem>>() {
                            }.getType());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // doInBackground runs off the UI thread, so the toast is posted to it.
                this.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CustomToast.showMessage(activity, "服务器或网络异常");
                    }
                });
            }
        }
        return localList;
    }

    protected void onPostExecute(ArrayList<RentalListItem> items) {
        super.onPostExecute(items);
        if ((items != null) && (items.size() > 0)) {
            if (this.activity.refresh) {
                // On refresh the old items are dropped before the new page is appended. On
                // load-more the pages accumulate.
                this.activity.rentalItems.clear();
                this.activity.listView.setSelection(0);
            }
            this.activity.rentalItems.addAll(items);
            this.activity.adapter.notifyDataSetChanged();
            if (this.activity.refresh) {
                this.activity.listView.setSelection(0);
            }
            // Fewer than 20 items means no further pages, so scroll loading stops and the footer
            // is shown.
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
        // Both the refresh and the load-more indicators are ended on every path.
        this.activity.refreshView.onPullDownRefreshComplete();
        this.activity.refreshView.onPullUpRefreshComplete();
        this.activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        this.activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
    }
}

/*
 * Loads pages of up to 20 events for HelpListActivity and merges them into its list and
 * pull-to-refresh view. The worker thread builds the query from the activity's refresh flag, page,
 * category id, current location and optional search key. It sends the query to the backup API
 * method named by the first execute argument and parses the reply's "list" with Gson. The UI step
 * either replaces the list on a refresh or appends to it for a later page, and uses the page size
 * to decide whether more pages can load.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpListLoadTask extends AsyncTask<String, String, ArrayList<EventListItem>>
{

    public HelpListLoadTask(HelpListActivity activity){
        this.activity = activity;
    }

    @Override
    protected ArrayList<EventListItem> doInBackground(String... args)
    {
        return fetchEventList(args);
    }

    @Override
    protected void onPostExecute(ArrayList<EventListItem> result)
    {
        showEventList(result);
    }

    protected ArrayList<EventListItem> fetchEventList(String... args)
    {
        String result = null;
        Map<String, String> params = new HashMap();
        // This count of 20 matches the size check in showEventList that ends paging.
        params.put("count", "20");
        // A refresh always asks for page 1. Otherwise activity.page is sent as it is, so the
        // activity must advance it before it loads a later page.
        if(activity.isRefresh)
            params.put("page", "1");
        else
            params.put("page", activity.page + "");
        params.put("cid", activity.categoryId);
        params.put("lat", AppGl.getInstance().getLatitude() + "");
        params.put("lng", AppGl.getInstance().getLongitude() + "");
        // skey is sent only for a non-empty key. The key stays for later pages and reloads.
        if(!TextUtils.isEmpty(activity.searchKey))
            params.put("skey", activity.searchKey);
        try
        {
            // args[0] is the API method name, so the caller chooses which list is loaded.
            result = HttpApiClient.sendRequestToBackup(args[0], params);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The parse runs in finally, so it also runs after an encoding failure. In that case
            // result is still null and the toast branch is taken.
            if(!TextUtils.isEmpty(result))
            {
                try
                {
                    JSONObject jObject = new JSONObject(result);
                    String data = jObject.getString("list");
                    Gson gson = new Gson();
                    // A successful parse returns from inside the finally block, which skips the
                    // return null at the end.
                    return gson.fromJson(data, new TypeToken<ArrayList<EventListItem>>() {}.getType());
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // no response: tell the user on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
                    }
                });
            }
        }
        // The result is null when the reply is empty or can't be parsed. showEventList then clears
        // the list on a refresh and ends paging on a later page.
        return null;
    }

    protected void showEventList(ArrayList<EventListItem> result)
    {
        super.onPostExecute(result);
        if(result != null && result.size() > 0)
        {
            // On a refresh the old rows are dropped before the new page is added, so the list then
            // shows only page 1.
            if(activity.isRefresh)
            {
                activity.eventList.clear();
                activity.listView.setSelection(0);
            }
            activity.eventList.addAll(result);
            activity.adapter.notifyDataSetChanged();
            if(activity.isRefresh)
                activity.listView.setSelection(0);
            // Fewer than 20 rows marks the last page. With 12 rows, scroll loading turns off and
            // the footer is added. With exactly 20 rows, loading stays on and the next page is
            // tried.
            if(result.size() < 20)
            {
                activity.pullView.setScrollLoadEnabled(false);
                activity.pullView.setHasMoreData(false);
                activity.listView.addFooterView(activity.footerView);
            } else
            {
                activity.pullView.setScrollLoadEnabled(true);
                activity.pullView.setHasMoreData(true);
            }
        } else
        {
            // An empty or failed refresh clears the list. A later page keeps the pages shown and
            // ends paging.
            if(activity.isRefresh)
            {
                activity.eventList.clear();
                activity.adapter.notifyDataSetChanged();
            } else
            {
                activity.pullView.setScrollLoadEnabled(false);
                activity.pullView.setHasMoreData(false);
            }
        }
        // Both pull directions are completed, whichever one started the load. The last-update
        // label and time are set even when nothing came back.
        activity.pullView.onPullDownRefreshComplete();
        activity.pullView.onPullUpRefreshComplete();
        activity.pullView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        activity.pullView.setLastUpdateTime(System.currentTimeMillis());
    }

    final HelpListActivity activity;
}

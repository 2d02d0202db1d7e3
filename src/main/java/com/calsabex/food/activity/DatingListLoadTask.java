/*
 * Loads one page of dating items for DatingListActivity and merges it into the list view.
 * requestList takes the API method name from the first execute argument and the filters from
 * activity fields: page, category, location, order, search key, dating type and gender.
 * handleResult runs on the UI thread. It replaces the items on a refresh or appends them on a
 * load-more, decides whether further pages may load, and ends the pull-to-refresh state.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.AppGl;
import com.calsabex.food.bean.DatingListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In order to get List of dating items.
 */
public class DatingListLoadTask extends AsyncTask {

    final DatingListActivity activity;

    public DatingListLoadTask(DatingListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestList((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((ArrayList) obj);
    }

    protected ArrayList<DatingListItem> requestList(String... args) {


        Map httpParams = new HashMap();
        // The page size is 20, and handleResult compares against 20 to decide whether more pages
        // exist, so the two values must stay equal.
        httpParams.put("count", "" + 20);
        // A refresh always asks for page 1, whatever activity.page currently holds.
        if(activity.isRefresh){
            httpParams.put("page","" + 1);
        }else{
            httpParams.put("page","" + activity.page);
        }
        httpParams.put("cid", activity.cid);
        httpParams.put("lat", ""+AppGl.getInstance().getLatitude());
        httpParams.put("lng", ""+AppGl.getInstance().getLongitude());
        httpParams.put("order",""+activity.order);
        // skey is sent only when a search key is set; handleResult then clears it, so a search
        // applies to one request.
        if(!TextUtils.isEmpty(activity.searchKey)){
            httpParams.put("skey",activity.searchKey);
        }
        // A negative datingType means no filter, so the parameter is left out.
        if(activity.datingType>=0){
            httpParams.put("datingtype",""+activity.datingType);
        }
        httpParams.put("gender",""+activity.gender);
        String response = null;
        try {
            response = HttpApiClient.sendRequestToBackup(args[0], httpParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = null;
        }finally {
            // Parsing runs in the finally block. A non-empty reply returns the parsed list, while
            // a parse failure falls through to return null.
            if(!TextUtils.isEmpty(response)){
                try {
                    JSONObject json = new JSONObject(response);
                    json.getString("list");
                    return new Gson().fromJson(json.getString("list"), new TypeToken<ArrayList<DatingListItem>>() {}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // The toast is posted through runOnUiThread because this code runs on the
                // background thread.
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

    protected void handleResult(ArrayList<DatingListItem> list) {
        super.onPostExecute(list);
        // The search key is cleared on every result, whether the load succeeded or failed.
        activity.searchKey="";
        if (list!=null && list.size()>0) {
            if (activity.isRefresh) {
                activity.items.clear();
                activity.listView.setSelection(0);
            }
            activity.items.addAll(list);
            activity.adapter.notifyDataSetChanged();
            if(activity.isRefresh){
                activity.listView.setSelection(0);
            }
            // A short page means it is the last one. For example, 12 items turns off scroll
            // loading and adds the footer; exactly 20 keeps loading enabled.
            if(list.size()<20){
                activity.refreshListView.setScrollLoadEnabled(false);
                activity.refreshListView.setHasMoreData(false);
                activity.listView.addFooterView(activity.footerView);
            }else{
                activity.refreshListView.setScrollLoadEnabled(true);
                activity.refreshListView.setHasMoreData(true);
            }
        } else {
            // A null result from a failure and an empty page both end here, and both clear the
            // displayed list.
            activity.items.clear();
            activity.adapter.notifyDataSetChanged();
            activity.listView.addFooterView(activity.footerView);
        }
        // Both completion calls are made so the refresh ends whichever gesture started it.
        activity.refreshListView.onPullDownRefreshComplete();
        activity.refreshListView.onPullUpRefreshComplete();
        activity.refreshListView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        activity.refreshListView.setLastUpdateTime(System.currentTimeMillis());
    }
}

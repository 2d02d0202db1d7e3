/*
 * Loads one page of comments for an item on a background thread and merges them into the owning
 * comment list screen. fetchComments builds the request from the activity's session, item id and
 * page number, sends it to the API method named by the first execute argument, and parses the
 * reply's "list" field into YPMSGItem objects. showComments then runs on the UI thread. It
 * replaces or extends the activity's commentList, refreshes the adapter and decides whether more
 * pages can load, then finishes both pull gestures and stamps the update time on every outcome.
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

public class CommentListTask extends AsyncTask {
    final CateringCommentListActivity activity;

    public CommentListTask(CateringCommentListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] is the API method name, so execute must be called with at least one String
        // argument.
        return this.fetchComments((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showComments((ArrayList) result);
    }

    protected ArrayList<YPMSGItem> fetchComments(String... params) {
        Map map = new HashMap();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        // The page size of 20 must match the 20 that showComments checks when deciding whether
        // more pages exist.
        map.put("count", "20");
        map.put("itemid", this.activity.itemId);
        // A refresh always asks for page 1 so the list is rebuilt from the top; otherwise the
        // activity's page counter is sent as text, e.g. page 3 becomes "3". This task never
        // advances that counter itself.
        if (this.activity.isRefresh) {
            map.put("page", "1");
        } else {
            StringBuilder page = (new StringBuilder()).append("");
            map.put("page", page.append(this.activity.page).toString());
        }

        String response;
        try {
            response = HttpApiClient.sendRequestToBackup(params[0], map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // An empty reply, or one whose "list" key is missing or not parsable as JSON, makes this
        // method return null.
        if (!TextUtils.isEmpty(response)) {
            try {
                String list = (new JSONObject(response)).getString("list");
                return (new Gson()).fromJson(list, new CommentListTaskTypeToken(this).getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void showComments(ArrayList<YPMSGItem> comments) {
        super.onPostExecute(comments);
        // A null or empty result shows a fixed toast and leaves the current rows untouched, so an
        // empty page is handled the same way as a failed request.
        if (comments != null && comments.size() > 0) {
            // Rows are cleared only on refresh, so paging appends after the rows already shown.
            if (this.activity.isRefresh) {
                this.activity.commentList.clear();
            }

            this.activity.commentList.addAll(comments);
            this.activity.commentAdapter.notifyDataSetChanged();
            // Fewer than 20 rows means the last page was reached: 13 rows turns scroll loading
            // off, while exactly 20 leaves it on so the next scroll asks for another page.
            if (comments.size() < 20) {
                this.activity.refreshListView.setScrollLoadEnabled(false);
                this.activity.refreshListView.setHasMoreData(false);
            } else {
                this.activity.refreshListView.setScrollLoadEnabled(true);
                this.activity.refreshListView.setHasMoreData(true);
            }
        } else {
            CustomToast.showMessage(this.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        }

        // Both completions run on every outcome so neither the pull-down nor the pull-up indicator
        // is left spinning.
        this.activity.refreshListView.onPullDownRefreshComplete();
        this.activity.refreshListView.onPullUpRefreshComplete();
        String label = TimeFormatter.formatRelative(System.currentTimeMillis());
        this.activity.refreshListView.setLastUpdatedLabel(label);
        this.activity.refreshListView.setLastUpdateTime(System.currentTimeMillis());
    }
}

/*
 * Reports the current item to the server in the background and shows the outcome as a toast.
 * reportItem sends the session, the activity's itemId, the report type given as the first execute
 * argument and an empty reason to "info.item.report". showReportResult shows the server's "msg" on
 * success, one fixed message on an empty reply and another fixed message for any other reply.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReportTask extends AsyncTask {
    final CateringDetailActivity activity;

    ReportTask(CateringDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.reportItem((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showReportResult((String) result);
    }

    protected String reportItem(String... params) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        map.put("itemid", this.activity.itemId);
        // params[0] must be supplied; the type is passed through exactly as given.
        map.put("type", params[0]);
        map.put("reason", "");
        try {
            return HttpApiClient.sendRequestToBackup("info.item.report", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void showReportResult(String result) {
        super.onPostExecute(result);
        // A null reply from an encoding failure takes this branch too.
        if (TextUtils.isEmpty(result)) {
            CustomToast.showMessage(this.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        } else if (result.contains("success")) {
            try {
                // A success reply without "msg" only prints the stack trace and shows no toast.
                String message = new JSONObject(result).getString("msg");
                CustomToast.showMessage(this.activity, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            CustomToast.showMessage(this.activity, "\u64cd\u4f5c\u5931\u8d25");
        }
    }
}

/*
 * Sends a user's error report for one item to the backup API server off the main thread. The
 * background step reads the session, the item id and the reason text from the owning activity. The
 * post-execute step shows the server's message and closes the reporting screen when the reply
 * looks successful, and otherwise shows a toast.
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

public class CategoryErrorReportTask extends AsyncTask {
    final CategoryErrorActivity activity;

    public CategoryErrorReportTask(CategoryErrorActivity errorActivity)
    {
        super();
        activity = errorActivity;
    }

    /**
     * Builds the request from the activity's current state, so the reason is whatever text is in
     * the box when the task runs. An encoding failure is only logged and yields null, which the
     * result handler treats like a network failure.
     */
    protected String submitReport(String params[])
    {
        String result = null;
        Map map = new HashMap();
        map.put("sessionkey", AppPrefs.getSession(activity));
        map.put("itemid", activity.itemId);
        // The type field is a fixed string, not taken from user input.
        map.put("type", "\u5176\u4ed6");
        map.put("reason", activity.reasonEdit.getText().toString());
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.item.finderror", map);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected Object doInBackground(Object params[])
    {
        return submitReport((String[]) params);
    }

    protected void handleResult(String resData)
    {
        super.onPostExecute(resData);
        if (!TextUtils.isEmpty(resData)) {
            // This is a plain substring match on the raw reply, and the JSON is parsed only
            // afterwards. If parsing or the msg key fails, nothing is shown and the activity stays
            // open.
            if (resData.contains("success")) {
                try {
                    String message = (new JSONObject(resData)).getString("msg");
                    CustomToast.showMessage(activity, message);
                    activity.finish();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CustomToast.showMessage(activity, "\u64cd\u4f5c\u5931\u8d25");
            }
        } else {
            CustomToast.showMessage(activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        }
    }

    protected void onPostExecute(Object result)
    {
        handleResult((String)result);
    }
}

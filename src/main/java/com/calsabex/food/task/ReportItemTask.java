/*
 * Sends an error report about one item and shows either the server's message or a fixed failure
 * text. The item id and reason come through the constructor, while the report type is the first
 * execute argument. All three go into one info.item.finderror request together with the stored
 * session key, built in the background; handleResult then runs on the main thread.
 */
package com.calsabex.food.task;

import android.content.Context;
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

public class ReportItemTask extends AsyncTask<String, Void, String> {
    private Context context;

    private String itemId;
    private String reason;

    /**
     * itemId and reason are stored as given and read only when the request is built.
     */
    public ReportItemTask(Context context,String itemId, String reason){
        this.context = context;
        this.itemId = itemId;
        this.reason = reason;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    protected String fetchData(String... params) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("sessionkey", AppPrefs.getSession(context));
        requestParams.put("itemid", itemId);
        // params[0] must exist; executing with no arguments throws inside doInBackground.
        requestParams.put("type", params[0]);
        requestParams.put("reason", reason);

        String result = null;
        try {
            result = HttpApiClient.sendRequestToBackup("info.item.finderror",
                    requestParams);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        // A null or empty reply gets the network message, and a non-empty reply without "success"
        // gets the generic failure message. A reply with "success" must parse with a msg field,
        // otherwise nothing is shown.
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("success")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    CustomToast.showMessage(context,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CustomToast.showMessage(context,"操作失败,请稍后再试");
            }
        } else {
            CustomToast.showMessage(context,"服务器或网络异常");
        }
    }

}

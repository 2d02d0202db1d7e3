/*
 * Loads one ride item's details and comments. A loading dialog is shown in onPreExecute and closed
 * in onPostExecute. args[0] is the item id, which is sent with the session key to
 * "info.item.view". A success reply stores imgbaseurl and the raw info JSON on the activity, then
 * passes the parsed YPDetail and comment list to showDetail.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RideDetailTask extends AsyncTask<String, Void, String> {
    /**
     * Set in onPreExecute and dismissed at the start of onPostExecute, both on the UI thread.
     */
    private LoadingDialog loadingDialog;
    final RideDetailActivity activity;

    public RideDetailTask(RideDetailActivity activity) {
        this.activity = activity;
    }

    protected String doInBackground(String[] args) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        map.put("itemid", args[0]);
        String result = null;
        try {
            result = HttpApiClient.sendRequestToBackup("info.item.view", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // The dialog is dismissed before the reply is checked, so it closes whether the load
        // succeeded or failed.
        DialogHelper.getInstance().dismissDialog(this.loadingDialog);
        if (TextUtils.isEmpty(data))
            CustomToast.showMessage(this.activity, "服务器或网络异常");
        else if (data.contains("success")) {
            try {
                this.activity.imageBaseUrl = new JSONObject(data).getString("imgbaseurl");
                // infoJson is stored on the activity, and the catch below reads it again from
                // there.
                this.activity.infoJson = new JSONObject(data).getString("info");
                YPDetail detailItem = new Gson().fromJson(this.activity.infoJson, YPDetail.class);
                List<YPMSGItem> msgList = new Gson().fromJson(new JSONObject(data).getString("commentlist"), new TypeToken<ArrayList<YPMSGItem>>() {
                }.getType());
                this.activity.showDetail(detailItem, msgList);
            } catch (JSONException e) {
                // When only commentlist is missing, the detail is still shown, with a null comment
                // list.
                e.printStackTrace();
                YPDetail detailItem = new Gson().fromJson(this.activity.infoJson, YPDetail.class);
                this.activity.showDetail(detailItem, null);
            }
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(this.activity, "正在加载...");
    }
}

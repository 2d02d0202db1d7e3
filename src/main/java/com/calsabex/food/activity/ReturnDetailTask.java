/*
 * Loads one item's details and its comment list, and shows a loading dialog from onPreExecute
 * until onPostExecute. args[0] is the item id, which is sent with the session key to
 * "info.item.view". On a success reply it stores imgbaseurl and the raw info JSON on the activity,
 * then passes the parsed YPDetail and comments to showDetail.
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

public class ReturnDetailTask extends AsyncTask<String, Void, String> {
    /**
     * Set in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread.
     */
    private LoadingDialog loadingDialog;
    final ReturnDetailActivity activity;

    public ReturnDetailTask(ReturnDetailActivity activity) {
        this.activity = activity;
    }

    protected String doInBackground(String[] args) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(activity));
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
        // The dialog is dismissed first, so it closes on every outcome, including an empty reply.
        DialogHelper.getInstance().dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(data)) {
            if (data.contains("success")) {
                try {
                    // Each field is read from a new JSONObject that parses the whole reply again.
                    activity.imageBaseUrl = new JSONObject(data).getString("imgbaseurl");
                    // infoJson is kept on the activity as a string, and the catch below reads it
                    // again from there.
                    activity.infoJson = new JSONObject(data).getString("info");
                    YPDetail detailItem = new Gson().fromJson(activity.infoJson, YPDetail.class);
                    List<YPMSGItem> msgList = new Gson().fromJson(new JSONObject(data).getString("commentlist"), new TypeToken<ArrayList<YPMSGItem>>() {
                    }.getType());
                    activity.showDetail(detailItem, msgList);
                } catch (JSONException e) {
                    // When only commentlist is missing, imgbaseurl and infoJson are already set,
                    // so the detail is still shown, with a null comment list.
                    e.printStackTrace();
                    YPDetail detailItem = new Gson().fromJson(activity.infoJson, YPDetail.class);
                    activity.showDetail(detailItem, null);
                }
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
    }
}

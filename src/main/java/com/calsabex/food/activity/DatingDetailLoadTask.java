/*
 * Loads one dating item's detail and its comment list for DatingDetailActivity. onPreExecute shows
 * a loading dialog. doInBackground sends the item id from the first execute argument under
 * "info.item.view". handleResponse then closes the dialog, parses the reply on the UI thread and
 * passes the detail and comments to showDetail. The image base URL and the raw "info" JSON are
 * stored on the activity before the rest of the reply is parsed.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In order to get detail info.of dating
 */
public class DatingDetailLoadTask extends AsyncTask {

    final DatingDetailActivity activity;
    /**
     * Held here so handleResponse can close the same dialog that onPreExecute opened.
     */
    private LoadingDialog loadingDialog;

    public DatingDetailLoadTask(DatingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestDetail((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResponse((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
    }

    protected String requestDetail(String... args) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(activity));
        // execute must be given at least one string, the item id, because args[0] is read without
        // a length check.
        map.put("itemid",args[0]);
        String response;
        try {
            response = HttpApiClient.sendRequestToBackup("info.item.view", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    protected void handleResponse(String respString) {
        super.onPostExecute(respString);
        // The dialog is dismissed before any check, so it closes on empty, failed and successful
        // replies alike.
        DialogHelper.getInstance().dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(respString)) {
            if(respString.contains("success")){
                try{
                    activity.imgBaseUrl = new JSONObject(respString).getString("imgbaseurl");
                    // The raw info JSON is kept on the activity because the catch branch below
                    // parses it again.
                    activity.infoJson = new JSONObject(respString).getString("info");
                    YPDetail detailInfo = new Gson().fromJson(activity.infoJson, YPDetail.class);
                    // The TypeToken subclass carries the generic ArrayList<YPMSGItem> type, which
                    // Gson needs and a plain class literal cannot give.
                    List<YPMSGItem> commentList = new Gson().fromJson(new JSONObject(respString).getString("commentlist"),
                            new TypeToken<ArrayList<YPMSGItem>>() {}.getType());
                    activity.showDetail(detailInfo, commentList);
                }catch (JSONException e){
                    e.printStackTrace();
                    YPDetail detailInfo = new Gson().fromJson(activity.infoJson, YPDetail.class);
                    activity.showDetail(detailInfo, null);
                }


            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

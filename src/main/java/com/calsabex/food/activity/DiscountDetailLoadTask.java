/*
 * Loads one discount item's detail for DiscountDetailActivity. It sends the item id from the first
 * execute argument under "info.item.view". onPreExecute shows a loading dialog, which
 * handleResponse closes before looking at the reply. handleResponse then stores the image base URL
 * on the activity, parses "info" into a YPDetail and calls showDetail without a comment list.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠详情AsyncTask.
 */
public class DiscountDetailLoadTask extends AsyncTask {

    final DiscountDetailActivity activity;
    private LoadingDialog loadingDialog;

    public DiscountDetailLoadTask(DiscountDetailActivity activity) {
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
        // execute must be given the item id as its first argument, because args[0] is read without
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
        // The dialog closes first, so it is gone on every outcome.
        DialogHelper.getInstance().dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(respString)) {
            if(respString.contains("success")){
                try{
                    activity.imgBaseUrl = new JSONObject(respString).getString("imgbaseurl");
                    String detail = new JSONObject(respString).getString("info");
                    YPDetail detailInfo = new Gson().fromJson(detail, YPDetail.class);
                    // Discount details are shown without comments, so null is passed for the list.
                    activity.showDetail(detailInfo, null);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

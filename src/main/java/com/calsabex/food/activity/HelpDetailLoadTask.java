/*
 * Loads one item's detail and its comments for HelpDetailActivity. A loading dialog opens in
 * onPreExecute. The worker thread sends the session key and the item id to "info.item.view". The
 * UI thread closes the dialog, stores the image base URL and the raw info JSON on the activity,
 * and passes the parsed YPDetail and comment list to activity.showDetail.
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

public class HelpDetailLoadTask extends AsyncTask<String, String, String>
{

    public HelpDetailLoadTask(HelpDetailActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... args)
    {
        return fetchItemInfo(args);
    }

    @Override
    protected void onPostExecute(String result)
    {
        showItemDetail(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
    }

    protected String fetchItemInfo(String... args)
    {
        String result = null;
        Map<String, String> params = new HashMap();
        params.put("sessionkey", AppPrefs.getSession(activity));
        // The caller must pass the item id as the first execute argument. With no arguments, this
        // index throws.
        params.put("itemid", args[0]);
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.item.view", params);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected void showItemDetail(String result)
    {
        super.onPostExecute(result);
        // The dialog closes before any outcome is handled, so it is gone after success, after
        // failure and after an empty reply.
        DialogHelper.getInstance().dismissDialog(loadingDialog);
        if(!TextUtils.isEmpty(result))
        {
            if(result.contains("success"))
                try {
                    activity.imageBaseUrl = (new JSONObject(result)).getString("imgbaseurl");
                    // infoJson is stored on the activity before it is parsed, so the catch below
                    // can still build the detail from it.
                    activity.infoJson = (new JSONObject(result)).getString("info");
                    YPDetail detail = (new Gson()).fromJson(activity.infoJson, YPDetail.class);
                    JSONObject json = new JSONObject(result);
                    // The comments are read from "commentlist" last, so a reply without that field
                    // fails only here, after infoJson has been set.
                    List<YPMSGItem> comments = (new Gson()).fromJson(json.getString("commentlist"), (new TypeToken<ArrayList<YPMSGItem>>() {
                    })
                            .getType());
                    activity.showDetail(detail, comments);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // When the JSON error came from the comment list, the detail still shows with
                    // a null comment list. When the error came earlier, infoJson keeps whatever
                    // value it held before this run.
                    YPDetail detail = (new Gson()).fromJson(activity.infoJson, YPDetail.class);
                    activity.showDetail(detail, null);
                }
        } else
        {
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
    }

    private LoadingDialog loadingDialog;
    final HelpDetailActivity activity;
}

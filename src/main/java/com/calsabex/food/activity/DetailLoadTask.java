/*
 * Loads one item's detail in the background while a loading dialog is shown, then hands the parsed
 * pieces to the detail screen. onPreExecute stores the dialog on the activity, and fetchDetail
 * posts the item id given as the first execute argument to "info.item.view". showDetail dismisses
 * the dialog, stores the image base URL and raw "info" JSON on the activity, and fills one of two
 * opening-time shapes. It calls bindDetail with the detail and its comment list when parsing
 * succeeds; after a JSON failure it still binds with fewer pieces.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.OpenTime;
import com.calsabex.food.bean.OpenTime1;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailLoadTask extends AsyncTask {
    final CateringDetailActivity activity;

    public DetailLoadTask(CateringDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchDetail((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showDetail((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept on the activity so showDetail can dismiss it when the result arrives.
        this.activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(this.activity, "\u6b63\u5728\u52a0\u8f7d...");
    }

    protected String fetchDetail(String... params) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        map.put("itemid", params[0]);
        try {
            return HttpApiClient.sendRequestToBackup("info.item.view", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void showDetail(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any checks, so it closes on failure as well as success.
        DialogHelper.getInstance().dismissDialog(this.activity.loadingDialog);
        if (!TextUtils.isEmpty(result)) {
            // A non-empty reply without "success" binds nothing and shows no message.
            if (result.contains("success")) {
                OpenTime openTime = null;
                OpenTime1 openTime1 = null;
                JSONException error;

                parse: {
                    try {
                        // When these two lookups succeed, infoJson stays set on the activity for
                        // the fallback binding below even if a later step fails.
                        this.activity.imgBaseUrl = (new JSONObject(result)).getString("imgbaseurl");
                        this.activity.infoJson = (new JSONObject(result)).getString("info");
                        String openTimeJson = (new JSONObject(this.activity.infoJson)).getString("opentime");
                        // A "timetype" of "more" selects the OpenTime shape and any other value
                        // selects OpenTime1, so at most one of the two is filled.
                        if ((new JSONObject(openTimeJson)).getString("timetype").equals("more")) {
                            openTime = (new Gson()).fromJson(openTimeJson, OpenTime.class);
                        } else {
                            openTime1 = (new Gson()).fromJson(openTimeJson, OpenTime1.class);
                        }

                    } catch (JSONException e) {
                        // Any failure in the first block clears both opening times and skips the
                        // second block, going straight to the fallback.
                        error = e;
                        openTime = null;
                        openTime1 = null;
                        break parse;
                    }

                    try {
                        YPDetail detail = (new Gson()).fromJson(this.activity.infoJson, YPDetail.class);
                        // A missing "commentlist" key throws here and reaches the fallback with
                        // the parsed opening time kept.
                        List comments = (new Gson()).fromJson((new JSONObject(result)).getString("commentlist"), new DetailCommentsTypeToken(this).getType());
                        this.activity.bindDetail(detail, comments, openTime, openTime1);
                        // Returning here skips the fallback binding below.
                        return;
                    } catch (JSONException e) {
                        error = e;
                    }
                }

                // Reached only after a JSONException; the detail is parsed again from infoJson and
                // bound with no comments.
                error.printStackTrace();
                YPDetail detail = (new Gson()).fromJson(this.activity.infoJson, YPDetail.class);
                this.activity.bindDetail(detail, null, openTime, openTime1);
            }
        } else {
            CustomToast.showMessage(this.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        }

    }
}

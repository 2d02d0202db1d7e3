/*
 * Posts a new catering entry built from the edit screen's fields and the current location, with a
 * dialog shown while it runs. publish gathers the session, category id, title, address, phone,
 * content, latitude and longitude. It also joins the uploaded image names with "|" as "piclist",
 * sends everything to "info.item.post" and returns the raw reply. showPublishResult dismisses the
 * dialog and closes the screen when the reply contains "success".
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.AppGl;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PublishTask extends AsyncTask {
    private LoadingDialog progressDialog;
    final CateringEditActivity activity;

    public PublishTask(CateringEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task takes no arguments, so execute is called without any.
        return this.publish((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showPublishResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is held in a field so showPublishResult can dismiss it.
        this.progressDialog = DialogHelper.getInstance().showTopMessageDialog(this.activity, "\u6b63\u5728\u53d1\u5e03...");
    }

    protected String publish(Void... params) {
        Map map = new HashMap();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        map.put("cid", this.activity.category.getCid());
        map.put("title", this.activity.titleEdit.getText().toString());
        map.put("address", this.activity.addressEdit.getText().toString());
        map.put("tel", this.activity.telEdit.getText().toString());
        map.put("content", this.activity.contentEdit.getText().toString());
        // Coordinates come from the AppGl singleton and are sent as decimal text.
        map.put("lat", "" + AppGl.getInstance().getLatitude());
        map.put("lng", "" + AppGl.getInstance().getLongitude());
        // With no uploaded pictures the "piclist" key is left out entirely.
        if (this.activity.uploadedPics.size() > 0) {
            Iterator iterator = this.activity.uploadedPics.values().iterator();
            // Built afresh on each attempt, so a retry does not send the names twice.
            this.activity.picList = "";

            while (iterator.hasNext()) {
                String pic = (String) iterator.next();
                this.activity.picList = this.activity.picList + pic + "|";
            }

            // The trailing "|" added by the loop is cut off, e.g. names a and b give "a|b"; the
            // order follows uploadedPics' iteration order.
            map.put("piclist", this.activity.picList.substring(0, this.activity.picList.length() - 1));
        }

        try {
            return HttpApiClient.sendRequestToBackup("info.item.post", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    protected void showPublishResult(String result) {
        super.onPostExecute(result);
        DialogHelper.getInstance().dismissDialog(this.progressDialog);
        // A null or empty reply shows a fixed toast and keeps the screen open for another try.
        if (TextUtils.isEmpty(result)) {
            CustomToast.showMessage(this.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        } else {
            // A reply without "success" is ignored silently and the screen stays open.
            if (result.contains("success")) {
                CustomToast.showMessage(this.activity, "\u53d1\u5e03\u6210\u529f");
                this.activity.finish();
            }

        }
    }
}

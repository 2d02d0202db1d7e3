/*
 * Publishes a discount item from DiscountEditActivity's form. onPreExecute stores a loading dialog
 * on the activity. requestPublish gathers the title, discount type, start time, phone, content,
 * contacts and uploaded image URLs into an "info.item.post" request on the background thread.
 * handleResponse closes the dialog and, on a reply containing "success", shows a toast and
 * finishes the activity. The discount type it sends is the value set by the spinner listener in
 * DiscountTypeLoadTask.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * In order to publish a discount item.
 */
public class DiscountPublishTask extends AsyncTask {

    final DiscountEditActivity activity;
    public DiscountPublishTask(DiscountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestPublish((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResponse((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is stored on the activity so handleResponse can dismiss it.
        activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
    }

    protected String requestPublish(String... args) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(activity));
        map.put("cid",activity.category.getCid());
        map.put("title",activity.titleEdit.getText().toString());
        // discountType is the 1-based spinner position set by DiscountTypeLoadTask's listener.
        map.put("discounttype",""+activity.discountType);
        // The start time is sent exactly as the displayed label text.
        map.put("starttime",activity.startTimeText.getText().toString());
        map.put("tel",activity.telEdit.getText().toString());
        map.put("content", activity.contentEdit.getText().toString());
        map.put("contacts",activity.contactsEdit.getText().toString());
        // Joins the uploaded image URLs with "|" minus the trailing one, e.g. a and b give "a|b";
        // picList is built afresh on each attempt, so a retry does not send the URLs twice.
        if(activity.uploadedImages.size()>0){
            activity.picList = "";
            for (String value : activity.uploadedImages.values()) {
                activity.picList+=value+"|";
            }
            map.put("piclist",activity.picList.substring(0,activity.picList.length() - 1));
        }
        String response;
        try {
            response = HttpApiClient.sendRequestToBackup("info.item.post", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    protected void handleResponse(String respString) {
        super.onPostExecute(respString);
        DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
        if (!TextUtils.isEmpty(respString)) {
            // A non-empty reply without "success" closes the dialog but leaves the screen open
            // with no message.
            if(respString.contains("success")){
                CustomToast.showMessage(activity, "发布成功");
                activity.finish();
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

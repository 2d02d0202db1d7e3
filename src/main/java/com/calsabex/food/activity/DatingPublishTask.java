/*
 * Publishes a dating item built from DatingEditActivity's form. onPreExecute stores a loading
 * dialog on the activity. requestPublish collects the text fields, the two radio choices and the
 * uploaded image URLs into an "info.item.post" request on the background thread. handleResponse
 * dismisses the dialog and, on a reply containing "success", shows a toast and closes the screen.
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
 * In order to publish a dating item.
 */
public class DatingPublishTask extends AsyncTask {

    final DatingEditActivity activity;
    public DatingPublishTask(DatingEditActivity activity) {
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
        // The dialog is kept on the activity so handleResponse can dismiss it after the request.
        activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
    }

    protected String requestPublish(String... args) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(activity));
        map.put("cid",activity.category.getCid());
        // The first dating-type button maps to "0", and any other choice to "1".
        if(activity.firstDatingTypeButton.isChecked()){
            map.put("datingtype","0");
        }else{
            map.put("datingtype","1");
        }
        // The boy button sends "boy"; otherwise "girl" is sent.
        if(activity.boyButton.isChecked()){
            map.put("types","boy");
        }else{
            map.put("types","girl");
        }
        map.put("declaration", activity.declarationEdit.getText().toString());
        map.put("age",activity.ageEdit.getText().toString());
        map.put("height",activity.heightEdit.getText().toString());
        map.put("weight",activity.weightEdit.getText().toString());
        map.put("title",activity.titleEdit.getText().toString());
        map.put("tel",activity.telEdit.getText().toString());
        map.put("content",activity.contentEdit.getText().toString());
        map.put("contacts",activity.contactsEdit.getText().toString());
        // Each uploaded URL is appended to activity.picList with a trailing "|", and the last
        // character is cut before sending. For example, a and b on an empty picList give "a|b".
        if(activity.uploadedImages.size()>0){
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
            // A non-empty reply without "success" closes the dialog but shows no message and
            // leaves the screen open.
            if(respString.contains("success")){
                CustomToast.showMessage(activity, "发布成功");
                activity.finish();
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

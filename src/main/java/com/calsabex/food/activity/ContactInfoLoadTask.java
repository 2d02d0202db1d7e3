/*
 * Fetches the user's stored contacts and tel values in the background and fills them into the
 * contacts and phone fields of the discount edit screen. doInBackground calls requestContacts,
 * which sends the session key under "info.user.contacts". onPostExecute passes the reply to
 * handleResponse on the UI thread. When that reply parses, handleResponse starts a
 * DiscountTypeLoadTask, so the discount types load only after the contact fields are filled.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.food.bean.ContactInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In order to get contact
 */
public class ContactInfoLoadTask extends AsyncTask {

    final DiscountEditActivity activity;

    public ContactInfoLoadTask(DiscountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestContacts((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResponse((String) obj);
    }

    protected String requestContacts(String... args) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(activity));
        String response;
        try {
            response = HttpApiClient.sendRequestToBackup("info.user.contacts", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null reply takes handleResponse to the network-error toast instead of parsing.
            response = null;
        }
        return response;
    }

    protected void handleResponse(String respString) {
        super.onPostExecute(respString);
        if (!TextUtils.isEmpty(respString)) {
            // This is a substring test on the raw reply, not a check of a parsed field, so any
            // reply that contains "success" anywhere passes.
            if(respString.contains("success")){
                try{
                    String data = new JSONObject(respString).getString("data");
                    ContactInfo info = new Gson().fromJson(data, ContactInfo.class);
                    activity.contactsEdit.setText(info.getContacts());
                    activity.telEdit.setText(info.getTel());
                    // The discount-type load is chained here, so it never runs when the contact
                    // reply is empty or fails to parse.
                    new DiscountTypeLoadTask(activity).execute(new String[0]);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

/*
 * Fetches the logged-in user's saved contact name and phone number using the stored session key,
 * and fills them into the contacts and telephone fields of RideEditActivity. doInBackground only
 * sends the request and returns the raw reply; parsing and view updates happen in onPostExecute on
 * the UI thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RideContactsTask extends AsyncTask<String, Void, String> {
    final RideEditActivity activity;

    public RideContactsTask(RideEditActivity activity) {
        this.activity = activity;
    }

    protected String doInBackground(String[] args) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The session key is read from AppPrefs for this activity.
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        String result = null;
        try {
            result = HttpApiClient.sendRequestToBackup("info.user.contacts", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if (!TextUtils.isEmpty(data)) {
            // Success is decided by a substring match on the whole reply. A non-empty reply
            // without that text is dropped with no message.
            if (data.contains("success")) {
                try {
                    // The contact object is read from the "data" member and mapped to ContactInfo
                    // by Gson.
                    String json = new JSONObject(data).getString("data");
                    ContactInfo info = new Gson().fromJson(json, ContactInfo.class);
                    this.activity.contactsEdit.setText(info.getContacts());
                    this.activity.telEdit.setText(info.getTel());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CustomToast.showMessage(activity, "服务器或网络异常");
        }
    }
}

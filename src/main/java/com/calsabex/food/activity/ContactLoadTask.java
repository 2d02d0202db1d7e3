/*
 * Fetches the signed-in user's saved contact details in the background and prefills the edit
 * screen's phone and address fields. fetchContacts sends only the session key to
 * "info.user.contacts" and returns the raw reply. showContacts then parses the reply's "data"
 * object into ContactInfo on the UI thread and copies its tel and address into the activity's edit
 * fields.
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

public class ContactLoadTask extends AsyncTask {
    final CateringEditActivity activity;

    public ContactLoadTask(CateringEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute arguments are cast here but fetchContacts never reads them.
        return this.fetchContacts((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showContacts((String) result);
    }

    protected String fetchContacts(String... params) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        try {
            return HttpApiClient.sendRequestToBackup("info.user.contacts", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null return leads showContacts to show the fixed error toast.
            return null;
        }
    }

    protected void showContacts(String result) {
        super.onPostExecute(result);
        // A null or empty reply shows a fixed toast; a non-empty reply without the text "success"
        // is ignored silently, leaving the fields as the user typed them.
        if (TextUtils.isEmpty(result)) {
            CustomToast.showMessage(this.activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        } else if (result.contains("success")) {
            try {
                String data = (new JSONObject(result)).getString("data");
                ContactInfo info = (new Gson()).fromJson(data, ContactInfo.class);
                this.activity.telEdit.setText(info.getTel());
                this.activity.addressEdit.setText(info.getAddress());
            } catch (JSONException e) {
                // A missing "data" key leaves both fields unchanged.
                e.printStackTrace();
                return;
            }

        }
    }
}

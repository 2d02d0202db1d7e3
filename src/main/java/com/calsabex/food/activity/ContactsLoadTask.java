/*
 * Loads the user's saved contact name and phone number from the backup server and fills them into
 * the contacts and tel fields of HelpEditActivity. The worker thread sends only the session key to
 * "info.user.contacts". The UI thread reads the reply's "data" object into a ContactInfo with
 * Gson.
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

public class ContactsLoadTask extends AsyncTask<String, String, String>
{

    public ContactsLoadTask(HelpEditActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... args)
    {
        return fetchContacts(args);
    }

    @Override
    protected void onPostExecute(String result)
    {
        fillContacts(result);
    }

    protected String fetchContacts(String... args)
    {
        String result = null;
        Map<String, String> params = new HashMap();
        params.put("sessionkey", AppPrefs.getSession(activity));
        try
        {
            // If encoding fails, result stays null and fillContacts receives it as an empty reply.
            result = HttpApiClient.sendRequestToBackup("info.user.contacts", params);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected void fillContacts(String result)
    {
        super.onPostExecute(result);
        if(!TextUtils.isEmpty(result))
        {
            // This is a plain substring search of the whole reply, so any reply that contains
            // "success" anywhere is parsed. A non-empty reply without it is ignored silently.
            if(result.contains("success"))
                try {
                    String dataJson = (new JSONObject(result)).getString("data");
                    ContactInfo info = (new Gson()).fromJson(dataJson, ContactInfo.class);
                    activity.contactsEdit.setText(info.getContacts());
                    activity.telEdit.setText(info.getTel());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
        } else
        {
            // Only an empty or null reply shows this toast. A reply that fails to parse is only
            // logged.
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
    }

    final HelpEditActivity activity;
}

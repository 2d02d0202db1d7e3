/*
 * Sends the info.usercenter.itemhistorydel request with the first execute argument under "ids" and
 * the stored session key. The reply is checked for "success", but neither branch does anything, so
 * success and failure look the same to the caller.
 */
package com.calsabex.food.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RemoveHistoryTask extends AsyncTask<String, Void, String> {
    private Context context;

    public RemoveHistoryTask(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    protected String fetchData(String... params) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("sessionkey", AppPrefs.getSession(context));
        // params[0] must exist; executing with no arguments throws inside doInBackground.
        requestParams.put("ids", params[0]);

        String result = null;
        try {
            // A null result from an encoding failure reaches handleResult and is ignored like any
            // other reply.
            result = HttpApiClient.sendRequestToBackup("info.usercenter.itemhistorydel", requestParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.contains("success")) {
            }
        }
    }
}

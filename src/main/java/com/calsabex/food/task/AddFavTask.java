/*
 * Marks an item as a favourite on the server and, on success, switches the given icon to the
 * favourited drawable. The item id is the first execute argument. doInBackground sends it with the
 * stored session key off the main thread, and onPostExecute hands the reply to handleResult on the
 * main thread. A toast is shown in every outcome except a reply that says success but fails to
 * parse.
 */
package com.calsabex.food.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ImageView favIcon;
    public AddFavTask(Context context, ImageView favIcon){
        this.context = context;
        this.favIcon = favIcon;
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
        requestParams.put("itemid", params[0]);

        // Stays null if encoding fails, and handleResult then treats it like an empty reply.
        String result = null;
        try {
            result = HttpApiClient.sendRequestToBackup("info.item.fav", requestParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // This is a plain substring test, so any reply containing "success" takes this branch.
            // That reply must then be JSON with a msg field.
            if (result.contains("success")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    CustomToast.showMessage(context,msg);
                    // Runs only after msg was read, so a reply without msg leaves the icon
                    // unchanged.
                    favIcon.setImageResource(R.drawable.favorited);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CustomToast.showMessage(context,"收藏失败");
            }
        } else {
            CustomToast.showMessage(context,"服务器或网络异常");
        }
    }

}

/*
 * Marks an item as a favourite on the server and, on success, sets one icon to the favourited
 * drawable and the other to the favorite drawable. The item id is the first execute argument and
 * is sent with the stored session key in the background. handleResult then runs on the main thread
 * and shows a toast for every outcome except a reply that contains "success" but cannot be parsed.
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

public class AddFavWithIconTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ImageView favIcon;
    private ImageView secondIcon;

    /**
     * Both ImageViews are dereferenced in the success branch, so neither may be null when a
     * successful reply arrives.
     */
    public AddFavWithIconTask(Context context, ImageView favIcon,ImageView secondIcon){
        this.context = context;
        this.favIcon = favIcon;
        this.secondIcon = secondIcon;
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
            // Substring test: "success" anywhere in the reply counts, and the reply must then
            // parse as JSON with msg.
            if (result.contains("success")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    CustomToast.showMessage(context,msg);
                    favIcon.setImageResource(R.drawable.favorited);
                    // Runs only after the message was read and favIcon was updated, so a parse
                    // failure leaves both icons as they were.
                    secondIcon.setImageResource(R.drawable.favorite);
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

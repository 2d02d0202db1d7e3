/*
 * Adds the activity's current forum to the signed-in user's favourites. The worker thread posts
 * uid, fid and fname to "yorkbbs.forum.addforum". The UI thread parses the JSON reply, stores the
 * forum locally through forumStore and updates favoriteView. The task reads and writes fields of
 * the ForumTopicActivity it holds, so it must run while that activity is alive.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.R;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AddForumTask extends AsyncTask<Void, Void, String>
{

    AddForumTask(ForumTopicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return requestAddForum(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        handleAddForumResult(result);
    }

    protected String requestAddForum(Void... params)
    {
        Map<String, String> parameters = new HashMap();
        parameters.put("uid", AppPrefs.getUid(activity));
        parameters.put("fid", activity.forum.getFid());
        parameters.put("fname", activity.forum.getFname());
        // The result stays null if encoding fails, and the UI step treats that as no reply.
        String result = null;
        try
        {
            result = HttpApiClient.sendRequest("yorkbbs.forum.addforum", parameters);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleAddForumResult(String result)
    {
        // An empty or null reply skips every update and shows no message to the user.
        if(!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject jObject = new JSONObject(result);
                String resultStr = jObject.getString("result");
                // Any result other than "success" counts as a failure and shows the server's
                // error_msg.
                if("success".equals(resultStr))
                {
                    String message = jObject.getString("success_msg");
                    // The icon and tag change only when the local store returns 1. Any other count
                    // leaves the view as it was, even though the server call succeeded.
                    int added = activity.forumStore.addUserForum(AppPrefs.getUid(activity), activity.forum);
                    if(1 == added)
                    {
                        CustomToast.showMessage(activity, message);
                        activity.favoriteView.setImageResource(R.drawable.drawable_018d);
                        // Tag 1 marks the forum as favourited and tag 0 as not, so code that reads
                        // the tag sees the same state as the icon.
                        activity.favoriteView.setTag(Integer.valueOf(1));
                    }
                } else
                {
                    String message = jObject.getString("error_msg");
                    CustomToast.showMessage(activity, message);
                    activity.favoriteView.setImageResource(R.drawable.drawable_018e);
                    activity.favoriteView.setTag(Integer.valueOf(0));
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }

    final ForumTopicActivity activity;
}

/*
 * Posts a new help item built from the HelpEditActivity form. A dialog opens before the request
 * and is stored on the activity. The worker thread sends the session key, the category id and the
 * title, phone, content and contact fields to "info.item.post". The UI step closes the dialog and,
 * on success, shows a toast and finishes the activity.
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

public class HelpPostTask extends AsyncTask<String, String, String>
{

    public HelpPostTask(HelpEditActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... args)
    {
        return postHelpItem(args);
    }

    @Override
    protected void onPostExecute(String result)
    {
        handlePostResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
    }

    protected String postHelpItem(String... args)
    {
        String result = null;
        Map<String, String> params = new HashMap();
        params.put("sessionkey", AppPrefs.getSession(activity));
        params.put("cid", activity.category.getCid());
        params.put("title", activity.titleEdit.getText().toString());
        params.put("tel", activity.telEdit.getText().toString());
        params.put("content", activity.contentEdit.getText().toString());
        params.put("contacts", activity.contactsEdit.getText().toString());
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.item.post", params);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected void handlePostResult(String result)
    {
        super.onPostExecute(result);
        // The dialog is closed first, so it is gone whatever the reply was.
        DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
        if(!TextUtils.isEmpty(result))
        {
            // A non-empty reply without "success" leaves the form open and shows no message.
            if(result.contains("success"))
            {
                CustomToast.showMessage(activity, "发布成功");
                // Finishing only on success keeps the typed fields on the screen when the post
                // fails.
                activity.finish();
            }
        } else
        {
            CustomToast.showMessage(activity, "\u670D\u52A1\u5668\u6216\u7F51\u7EDC\u5F02\u5E38");
        }
    }

    final HelpEditActivity activity;
}

/*
 * Sends the profile fields from AccountManagerActivity to "yorkbbs.users.update", with a spinner
 * that cannot be cancelled shown from onPreExecute until onPostExecute. The parameters go into the
 * activity's shared params map, so any entries already in it are sent too, and these five fields
 * plus sessionkey overwrite earlier values under the same keys. The reply is parsed directly into
 * UserInfo.
 */
package com.calsabex.food.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.calsabex.food.bean.UserInfo;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;

class UpdateUserTask extends AsyncTask<Void, Void, UserInfo>
{
    final AccountManagerActivity activity;

    UpdateUserTask(AccountManagerActivity activity)
    {
        this.activity = activity;
    }

    protected UserInfo doInBackground(Void[] params)
    {
        UserInfo userInfo = null;
        // The values are written into activity.params rather than a new map, so they stay there
        // after the task ends.
        this.activity.params.put("birthday", this.activity.birthdayEdit.getText().toString());
        this.activity.params.put("mood", this.activity.moodEdit.getText().toString());
        this.activity.params.put("nickname", this.activity.nicknameEdit.getText().toString());
        this.activity.params.put("relation", this.activity.relationEdit.getText().toString());
        this.activity.params.put("sex", this.activity.sexEdit.getText().toString());
        this.activity.params.put("sessionkey", AppPrefs.getSession(this.activity));
        try
        {

            // This task calls sendRequest, whereas the other tasks call sendRequestToBackup.
            String result = HttpApiClient.sendRequest("yorkbbs.users.update", this.activity.params);
            // The whole reply is mapped to UserInfo, with no result or data wrapper read first.
            userInfo = new Gson().fromJson(result, UserInfo.class);

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return userInfo;
    }

    protected void onPostExecute(UserInfo userInfo)
    {
        // The dialog is dismissed only if it is still showing.
        if (this.activity.progressDialog.isShowing())
            this.activity.progressDialog.dismiss();
        super.onPostExecute(userInfo);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.progressDialog = new ProgressDialog(this.activity);
        // The dialog cannot be cancelled, so the user waits until onPostExecute closes it.
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.setMessage("正在加载，请稍后...");
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
    }
}

/*
 * Posts a new ride item built from the form in RideEditActivity to "info.item.post" together with
 * the stored session key. A loading dialog, held on the activity, is shown from onPreExecute until
 * onPostExecute. On a success reply it shows a toast and finishes the activity. An empty reply
 * shows the error toast, and any other reply leaves the form open with no message.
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

public class RidePublishTask extends AsyncTask<String, Void, String> {
    final RideEditActivity activity;

    public RidePublishTask(RideEditActivity activity) {
        this.activity = activity;
    }

    protected String doInBackground(String[] args) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        // category must be set on the activity before calling execute; its cid picks the category
        // the item is posted under.
        map.put("cid", this.activity.category.getCid());
        // The form values are read when the task runs, and empty text is still sent for every
        // field except content.
        map.put("title", this.activity.titleEdit.getText().toString());
        map.put("price", this.activity.priceEdit.getText().toString());
        map.put("start", this.activity.startEdit.getText().toString());
        map.put("tags", this.activity.tagsEdit.getText().toString());
        map.put("tel", this.activity.telEdit.getText().toString());
        // content is left out of the request when it is empty.
        if (!TextUtils.isEmpty(this.activity.contentEdit.getText().toString()))
            map.put("content", this.activity.contentEdit.getText().toString());
        map.put("contacts", this.activity.contactsEdit.getText().toString());
        // A checked rideStatusBox sends "1" and an unchecked one sends "0".
        if (this.activity.rideStatusBox.isChecked()) {
            map.put("ridestatus", "1");
        } else {
            map.put("ridestatus", "0");
        }
        // rideTypeOneBox is checked first, so it wins if both boxes are checked; with neither box
        // checked, ridetypes is "2".
        if (this.activity.rideTypeOneBox.isChecked()) {
            map.put("ridetypes", "1");
        } else if (this.activity.rideTypeZeroBox.isChecked()) {
            map.put("ridetypes", "0");
        } else {
            map.put("ridetypes", "2");
        }
        String result = null;
        try {
            result = HttpApiClient.sendRequestToBackup("info.item.post", map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // The dialog is kept on the activity rather than on the task, so it is dismissed through
        // the activity's field.
        DialogHelper.getInstance().dismissDialog(this.activity.loadingDialog);
        if (TextUtils.isEmpty(data))
            CustomToast.showMessage(this.activity, "服务器或网络异常");
        else if (data.contains("success")) {
            CustomToast.showMessage(this.activity, "发布成功");
            // Finishing the activity returns the user to the previous screen after a successful
            // post.
            this.activity.finish();
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(this.activity, "正在发布...");
    }
}

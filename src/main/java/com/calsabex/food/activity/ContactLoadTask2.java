/*
 * Loads the signed-in user's saved contact name and phone number and fills them into the contacts
 * and phone fields of EventEditActivity. doInBackground sends "info.user.contacts" with the stored
 * session key and returns the raw reply. onPostExecute runs on the UI thread, so it can write to
 * the activity's text fields directly.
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

public class ContactLoadTask2 extends AsyncTask<String, Void, String> {

	private final EventEditActivity activity;

	public ContactLoadTask2(EventEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionkey", AppPrefs.getSession(activity));

		String result = null;

		try {
			result = HttpApiClient.sendRequestToBackup("info.user.contacts", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)) {
			// A substring test on the raw body, not a parsed result field; a body that does not
			// contain "success" is dropped with no message.
			if (result.contains("success")) {
				try {
					JSONObject json = new JSONObject(result);
					String data = json.getString("data");
					ContactInfo contactInfo = new Gson().fromJson(data, ContactInfo.class);
					activity.contactsEdit.setText(contactInfo.getContacts());
					activity.telEdit.setText(contactInfo.getTel());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}else{
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

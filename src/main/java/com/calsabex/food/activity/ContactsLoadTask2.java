/*
 * Fetches the current user's contact details in the background and fills them into the
 * RentalEditActivity form. loadContacts sends the stored session key to info.user.contacts.
 * handleResult then runs on the UI thread with the raw response text. It parses the data object
 * into a ContactInfo and writes the contact name and telephone into the activity's two edit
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

public class ContactsLoadTask2 extends AsyncTask<String, String, String>{
	final RentalEditActivity activity;
	public ContactsLoadTask2(RentalEditActivity activity) {
		this.activity=activity;
	}
	@Override
	protected String doInBackground(String... params){
		return loadContacts(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String loadContacts(String... params) {
		Map<String,String> data=new HashMap<String, String>();
		data.put("sessionkey", AppPrefs.getSession(activity));
		String result=null;
		try {
			// An encoding failure is only logged, and result stays null, so handleResult shows the
			// network-error toast.
			result = HttpApiClient.sendRequestToBackup("info.user.contacts",data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void handleResult(String result) {
		super.onPostExecute(result);
		if(!TextUtils.isEmpty(result)){
			// A non-empty response that does not contain success is ignored with no message.
			if(result.contains("success")){
				try {
					String dataStr=new JSONObject(result).getString("data");
					ContactInfo contactInfo=new Gson().fromJson(dataStr,ContactInfo.class);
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

/*
 * Posts the trip form in one pass. The activity's loadingDialog field is set on the UI thread. The
 * session key and the form's text fields are then gathered into a map and sent off the UI thread.
 * The same dialog is dismissed when the reply arrives. The task reaches the form only through the
 * activity it was built with.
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

/** Posts the trip of ReturnEditActivity through info.item.post, as the other edit screens post theirs. */
public class ReturnPublishTask extends AsyncTask<String, Void, String> {

	private final ReturnEditActivity activity;

	public ReturnPublishTask(ReturnEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在发布...");
	}

	@Override
	protected String doInBackground(String... params) {
		// Field text is sent as typed: nothing is trimmed or checked here, so empty fields go out
		// as empty strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionkey", AppPrefs.getSession(activity));
		map.put("cid", activity.category.getCid());
		map.put("title", activity.titleEdit.getText().toString());
		map.put("tags", activity.tagsEdit.getText().toString());
		map.put("starttime", activity.startEdit.getText().toString());
		map.put("endtime", activity.endEdit.getText().toString());
		map.put("tel", activity.telEdit.getText().toString());
		map.put("content", activity.contentEdit.getText().toString());
		map.put("contacts", activity.contactsEdit.getText().toString());
		// result stays null when the encoding fails, and onPostExecute shows that the same way as
		// a network failure.
		String result = null;
		try {
			result = HttpApiClient.sendRequestToBackup("info.item.post", map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		DialogHelper.getInstance().dismissDialog(activity.loadingDialog);
		if (!TextUtils.isEmpty(result)) {
			// Only a reply that contains success shows the toast and closes the form; any other
			// non-empty reply leaves the form open.
			if (result.contains("success")) {
				CustomToast.showMessage(activity, "发布成功");
				activity.finish();
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}
	}
}

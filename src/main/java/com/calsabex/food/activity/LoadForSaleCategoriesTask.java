/*
 * Fetches the for-sale categories from the default server using the session key. Each entry is
 * stored in forSaleCategoryDao under parent id "999". Both category tasks start it once they have
 * built the top and "more" rows. Nothing on screen changes from its result: an empty reply shows a
 * toast, and parse failures are only logged.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoadForSaleCategoriesTask extends AsyncTask<Void, Void, String> {
	final CategoryActivity	activity;

	LoadForSaleCategoriesTask(CategoryActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(Void... arg) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionkey", AppPrefs.getSession(activity));
		try {
			String jsonResult = HttpApiClient.sendRequestToDefaultServer("forsale.category.children", params);
			return jsonResult;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		showForSaleCategories(result);
		super.onPostExecute(result);
	}

	// 显示二手商品分类数据
	protected void showForSaleCategories(String result) {
		// 去掉progressDialog

		DialogHelper.getInstance().dismissDialog(activity.progressDialog);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String list = json.getString("list");
				ArrayList<ParentCategory> categories = new Gson().fromJson(list, new TypeToken<ArrayList<ParentCategory>>() {
				}.getType());
				for (int i = 0; i < categories.size(); i++) {
					// Every for-sale entry is stored under the same parent id, so lookups by "999"
					// return the whole set.
					categories.get(i).setParentId("999");
					activity.forSaleCategoryDao.insertCategory(categories.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
		}

	}
}

/*
 * Fetches the children of one parent category and stores each in categoryDao under that parent's
 * id. LoadParentCategoriesTask starts one of these per parent when the cache is empty, so several
 * may run at once. Only the task for cid "1" rebuilds the top and "more" category rows, dismisses
 * the progress dialog and starts LoadForSaleCategoriesTask. Failures show a toast and the
 * activity's errorView.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.ParentCategoryAdapter3;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoadChildCategoriesTask extends AsyncTask<String, Void, String> {
	final CategoryActivity	activity;
	/**
	 * Set from the execute argument in doInBackground and read later in showChildCategories, so
	 * each instance serves exactly one parent.
	 */
	private String	categoryId;

	LoadChildCategoriesTask(CategoryActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(String... arg) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", arg[0]);
		categoryId = arg[0];
		try {
			String jsonResult = HttpApiClient.sendRequestToBackup("info.category.children", params);
			return jsonResult;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		showChildCategories(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 显示子分类数据
	protected void showChildCategories(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("result");
				if ("success".equals(status)) {// 获得数据成功
					JSONObject json = new JSONObject(result);
					String list = json.getString("list");
					activity.childCategories = new Gson().fromJson(list, new TypeToken<ArrayList<ParentCategory>>() {
					}.getType());
					for (int i = 0; i < activity.childCategories.size(); i++) {
						ParentCategory p = activity.childCategories.get(i);
						// The reply does not carry the parent, so each child is tagged with
						// categoryId before it is inserted. Lookups by parent id depend on this
						// tag.
						p.setParentId(categoryId);
						activity.categoryDao.insert(p);
					}
					// Gating on one parent makes the regrouping run once instead of once per
					// parent task.
					if (categoryId.equals("1")) {
						// With an int argument this removes the entry at index 11 of categoryIds.
						activity.categoryIds.remove(11);
						for (int i = 0; i < activity.parentCategories.size(); i++) {
							activity.moreCategories.add(activity.parentCategories.get(i));
						}
						activity.parentCategories.clear();
						activity.parentCategories.clear();
						for (int i = 0; i <= 1; i++) {
							// The top row takes the first two entries of moreCategories, then a
							// synthetic "9999" entry, then the last entry of moreCategories.
							activity.parentCategories.add(activity.moreCategories.get(i));
						}
						ParentCategory category = new ParentCategory();
						category.setName("二手交易");
						category.setCid("9999");
						activity.parentCategories.add(category);
						activity.parentCategories.add(activity.moreCategories.get(activity.moreCategories.size() - 1));
						activity.refreshTopCategories();
						// Removes from the grid every category now shown on top. The synthetic
						// "9999" entry was never in it. For example, if moreCategories started
						// empty and the parents were [P, Q, R, S, T], the top row is [P, Q, 9999,
						// T] and the grid keeps [R, S].
						activity.moreCategories.removeAll(activity.parentCategories);

						activity.moreCategoryAdapter = new ParentCategoryAdapter3(activity.moreCategories, activity);
						// 设置girdview的adapter
						activity.moreCategoryGridView.setAdapter(activity.moreCategoryAdapter);

						// This dialog was opened in LoadParentCategoriesTask.onPreExecute.
						DialogHelper.getInstance().dismissDialog(activity.progressDialog);
						// Started once, with the layout, as on the cached path.
						new LoadForSaleCategoriesTask(activity).execute();// 二手商品分类
					}
				} else {// 获得数据失败
					// A reply without "error_msg" throws here and falls into the catch below.
					String msg = jsonObject.getString("error_msg");
					CustomToast.showMessage(activity, msg);
					activity.errorView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.errorView.setVisibility(View.VISIBLE);
			}

		} else {
			CustomToast.showMessage(activity, "服务器或网络异常");
			activity.errorView.setVisibility(View.VISIBLE);
		}

	}
}

/*
 * Starts the category screen's load: it shows a progress dialog, fetches the parent categories and
 * records their ids in categoryIds. If categoryDao holds no children for the id at index 12, it
 * starts one LoadChildCategoriesTask per parent and leaves the layout to the task for cid "1".
 * Otherwise it builds the top and "more" rows from the cached children itself. Failures reveal
 * errorView; the empty-reply and error-status paths also dismiss the dialog.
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

import org.json.JSONException;
import org.json.JSONObject;

class LoadParentCategoriesTask extends AsyncTask<Void, Void, String> {
	final CategoryActivity	activity;

	LoadParentCategoriesTask(CategoryActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(Void... arg) {

		HashMap<String, String> params = new HashMap<String, String>();
		try {
			String jsonResult = HttpApiClient.sendRequestToBackup("info.category.parent", params);
			return jsonResult;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		showParentCategories(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 显示progrssDialog
		activity.progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity, "正在加载...");
	}

	// 显示父分类数据
	protected void showParentCategories(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("result");
				if ("success".equals(status)) {// 获得数据成功
					JSONObject json = new JSONObject(result);
					String list = json.getString("list");
					activity.parentCategories = new Gson().fromJson(list, new TypeToken<ArrayList<ParentCategory>>() {
					}.getType());
					for (int i = 0; i < activity.parentCategories.size(); i++) {
						// Ids are appended in reply order, so the positions used below (11 and 12)
						// follow the server's ordering.
						activity.categoryIds.add(activity.parentCategories.get(i).getCid());
					}
					// Only the children of the parent at index 12 are checked. A null or empty
					// result counts as not cached and triggers a fresh fetch of every parent's
					// children.
					if (activity.categoryDao.queryByParentId(activity.categoryIds.get(12)) == null || activity.categoryDao.queryByParentId(activity.categoryIds.get(12)).size() <= 0) {
						for (int i = 0; i < activity.parentCategories.size(); i++) {
							// Each parent needs its own task, because LoadChildCategoriesTask
							// keeps a single categoryId per instance.
							LoadChildCategoriesTask loadChildCategoriesTask = new LoadChildCategoriesTask(activity);
							loadChildCategoriesTask.execute(activity.parentCategories.get(i).getCid());
						}
					} else {
						// Does the same regrouping LoadChildCategoriesTask does for cid "1", here
						// from cached data.
						activity.categoryIds.remove(11);
						for (int i = 0; i < activity.parentCategories.size(); i++) {
							activity.moreCategories.add(activity.parentCategories.get(i));
						}
						activity.parentCategories.clear();
						for (int i = 0; i <= 1; i++) {
							activity.parentCategories.add(activity.moreCategories.get(i));
						}
						ParentCategory category = new ParentCategory();
						category.setName("二手交易");
						category.setCid("9999");
						activity.parentCategories.add(category);
						// For example, if moreCategories started empty and the parents were [A, B,
						// C, D], the top row becomes [A, B, 9999, D] and the grid below keeps [C].
						activity.parentCategories.add(activity.moreCategories.get(activity.moreCategories.size() - 1));
						activity.refreshTopCategories();
						activity.moreCategories.removeAll(activity.parentCategories);
						activity.moreCategoryAdapter = new ParentCategoryAdapter3(activity.moreCategories, activity);
						// 设置girdview的adapter
						activity.moreCategoryGridView.setAdapter(activity.moreCategoryAdapter);
						DialogHelper.getInstance().dismissDialog(activity.progressDialog);
						// On this cached path the for-sale fetch runs here. On the fetch path the
						// child task for parent "1" starts it.
						new LoadForSaleCategoriesTask(activity).execute();// 二手商品分类
					}

				} else {// 获得数据失败
					// A reply without "error_msg" throws here and is handled by the catch below.
					String msg = jsonObject.getString("error_msg");
					CustomToast.showMessage(activity, msg);
					DialogHelper.getInstance().dismissDialog(activity.progressDialog);
					activity.errorView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.errorView.setVisibility(View.VISIBLE);
			}

		} else {
			DialogHelper.getInstance().dismissDialog(activity.progressDialog);
			CustomToast.showMessage(activity, "服务器或网络异常");
			activity.errorView.setVisibility(View.VISIBLE);
		}

	}
}

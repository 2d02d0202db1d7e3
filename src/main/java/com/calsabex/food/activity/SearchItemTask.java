/*
 * Runs a keyword search in the background and fills the result screen's two lists, one of matching
 * categories and one of matching items. search posts the keyword as "skey" to "info.item.search".
 * showResults parses the optional "list" and "itemlist" arrays with Gson and builds a
 * MixedListAdapter for each non-empty one, passing the activity's keyword. It hides the section
 * that has no rows. The loading dialog opened in onPreExecute is dismissed on every path through
 * showResults.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.calsabex.food.R;
import com.calsabex.food.adapter.MixedListAdapter;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SearchItemTask extends AsyncTask {
    private LoadingDialog progressDialog;
    final CategorySearchResultActivity activity;

    SearchItemTask(CategorySearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.search((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResults((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = DialogHelper.getInstance().showTopMessageDialog(this.activity, "\u6b63\u5728\u52a0\u8f7d...");
    }

    protected String search(String... params) {
        String keyword = params[0];
        Map<String, String> map = new HashMap<>();
        // The keyword is sent unchanged, with no trimming or empty check here.
        map.put("skey", keyword);
        try {
            return HttpApiClient.sendRequestToBackup("info.item.search", map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void showResults(String result) {
        List items = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                Gson gson = new Gson();
                List categories;
                // Each key is optional: a missing "list" leaves categories null, which hides the
                // category panel below.
                if (json.has("list")) {
                    Type categoryType = new SearchCategoryTypeToken(this).getType();
                    categories = gson.fromJson(json.getString("list"), categoryType);
                } else {
                    categories = null;
                }

                if (json.has("itemlist")) {
                    Type itemType = new SearchItemTypeToken(this).getType();
                    items = gson.fromJson(json.getString("itemlist"), itemType);
                }

                if (categories != null && categories.size() > 0) {
                    this.activity.categoryAdapter = new MixedListAdapter<CategorySearchItem>(this.activity, categories, R.layout.layout_search_item_task_008e, this.activity.keyword);
                    this.activity.categoryListView.setAdapter(this.activity.categoryAdapter);
                } else {
                    // An empty category result hides the whole categoryPanel, while an empty item
                    // result hides only itemListView.
                    this.activity.categoryPanel.setVisibility(View.GONE);
                }

                if (items != null && items.size() > 0) {
                    this.activity.itemAdapter = new MixedListAdapter<CateringListItem>(this.activity, items, R.layout.layout_search_item_task_008f, this.activity.keyword);
                    this.activity.itemListView.setAdapter(this.activity.itemAdapter);
                } else {
                    this.activity.itemListView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A JSON error stops before either list is set up, leaving both sections as they
                // were; the finally block still dismisses the dialog.
                e.printStackTrace();
            } finally {
                DialogHelper.getInstance().dismissDialog(this.progressDialog);
            }

        } else {
            // An empty or null reply shows no message and leaves both lists as they were.
            DialogHelper.getInstance().dismissDialog(this.progressDialog);
        }

        super.onPostExecute(result);
    }
}

package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.adapter.CategoryIconAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ParentCategoryLoadTask extends AsyncTask
{
    final CategoryEditAllActivity activity;

    ParentCategoryLoadTask(CategoryEditAllActivity ctivity)
    {
        super();
        activity = ctivity;;
    }

    protected String loadParentCategories(Void avoid[])
    {
        String result = null;
        HashMap param = new HashMap();
        try
        {
            result = HttpApiClient.sendRequestToBackup("info.category.parent", param);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadParentCategories((Void[])aobj);
    }

    protected void handleResult(String resData)
    {
        super.onPostExecute(resData);
        if (!TextUtils.isEmpty(resData)) {
            try {
                JSONObject jsonobject = new JSONObject(resData);
                String member = jsonobject.getString("result");
                if (!"success".equals(member)) {
                    String errorMsg = (new JSONObject(resData)).getString("error_msg");
                    CustomToast.showMessage(activity, errorMsg);
                } else {
                    String addAddress = (new JSONObject(resData)).getString("list");
                    Type type2 = new TypeToken<ArrayList<ParentCategory>>() {

                    }.getType();
                    activity.categories = (ArrayList<ParentCategory>) new Gson().fromJson(addAddress, type2);
                    ParentCategory parentcategory = new ParentCategory();
                    parentcategory.setCid("999");
                    parentcategory.setName("\u4e8c\u624b\u4ea4\u6613");
                    parentcategory.setParentId("999");
                    activity.categories.add(parentcategory);
                    activity.categoryAdapter = new CategoryIconAdapter(activity, activity.categories);
                    activity.categoryListView.setAdapter(activity.categoryAdapter);
                }
            }
            catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        } else {
            CustomToast.showMessage(activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
        }

        activity.refreshView.onPullDownRefreshComplete();
        activity.refreshView.onPullUpRefreshComplete();
        activity.refreshView.setLastUpdatedLabel(TimeFormatter.formatRelative(System.currentTimeMillis()));
        activity.refreshView.setLastUpdateTime(System.currentTimeMillis());
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((String)obj);
    }
}

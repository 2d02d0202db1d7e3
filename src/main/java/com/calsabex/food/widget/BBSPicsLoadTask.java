/*
 * Fetches the picture list on a background thread and applies it to the owning banner on the main
 * thread. doInBackground sends the request with an empty parameter map and parses the reply as
 * JSON. It turns the "data" member into BBSPic objects with Gson. An empty reply or a caught
 * exception gives null.
 */
package com.calsabex.food.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.bean.BBSPic;
import com.calsabex.food.net.HttpApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the forum banner's pictures ("data" of yorkbbs.topic.pics) and hands them to the banner.
 */
class BBSPicsLoadTask extends AsyncTask<Void, Void, ArrayList<BBSPic>> {
    final BBSSlidePagerView owner;

    BBSPicsLoadTask(BBSSlidePagerView owner) {
        this.owner = owner;
    }

    @Override
    protected ArrayList<BBSPic> doInBackground(Void... params) {
        Map<String, String> query = new HashMap<String, String>();
        try {
            String result = HttpApiClient.sendRequest("yorkbbs.topic.pics", query);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            // getString throws JSONException when "data" is missing, and the catch below turns
            // that into null.
            return new Gson().fromJson(new JSONObject(result).getString("data"), new TypeToken<ArrayList<BBSPic>>() {
            }.getType());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<BBSPic> list) {
        // An empty or failed reply leaves the banner without pages.
        if (list != null && list.size() > 0) {
            // The banner's own list is refilled in place and then passed to setPages, so the pages
            // and owner.pics hold the same pictures.
            owner.pics.clear();
            owner.pics.addAll(list);
            owner.setPages(owner.pics);
        }
    }
}

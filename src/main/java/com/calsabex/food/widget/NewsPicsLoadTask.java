/*
 * Fetches the news picture list in the background and appends it to the owning
 * WorldNewsSlidePagerView's newsPics on the UI thread, then asks the view to rebuild its pages.
 * The request carries no parameters; the reply's data field is parsed by Gson into NewsPic
 * objects.
 */
package com.calsabex.food.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.NewsPic;
import com.calsabex.food.net.HttpApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPicsLoadTask extends AsyncTask<Void, Void, ArrayList<NewsPic>>{

	final WorldNewsSlidePagerView owner;
	
	public NewsPicsLoadTask(WorldNewsSlidePagerView view){
		this.owner = view;
	}
	
	@Override
	protected ArrayList<NewsPic> doInBackground(Void... params) {
		return fetchNewsPics(params);
	}

	@Override
	protected void onPostExecute(ArrayList<NewsPic> result) {
		onNewsPicsLoaded(result);
	}
	
	
	protected ArrayList<NewsPic> fetchNewsPics(Void... params){
		
		ArrayList<NewsPic> list = null;
		
		Map<String, String> requestParams = new HashMap<String, String>();
		try {
			String resultStr = HttpApiClient.sendRequest("yorkbbs.cms.news.pics", requestParams);
			if (!TextUtils.isEmpty(resultStr)) {

				JSONObject json = new JSONObject(resultStr);
				String listJson = json.getString("data");
				Gson gson = new Gson();
				list = gson.fromJson(listJson,
						new TypeToken<ArrayList<NewsPic>>() {
						}.getType());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null on an empty reply, an encoding failure or a JSON failure.
		return list;
	}
	
	
	protected void onNewsPicsLoaded(ArrayList<NewsPic> list){
		
		// A null or empty list leaves newsPics and the pages unchanged; results are appended, not
		// replacing earlier items.
		if (list != null && list.size() > 0) {
			for (NewsPic p : list) {
				owner.newsPics.add(p);
			}
			owner.setPages(owner.pages);
		}
		super.onPostExecute(list);
	}
}

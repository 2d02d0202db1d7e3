/*
 * After login, fetches the user's followed forums, replaces the local copies in forumStore with
 * them and returns the logged-in user to whoever started LoginActivity. The worker thread sends
 * the uid to "yorkbbs.forum.getforumbyuid" and parses the whole reply with Gson as a list of
 * UserForumItem. The UI step saves the list and finishes the activity with RESULT_OK.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.UserForumItem;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UserForumLoadTask extends AsyncTask<Void, Integer, List<UserForumItem>> {

    final LoginActivity activity;

    UserForumLoadTask(LoginActivity activity){
        this.activity = activity;
    }

    @Override  
    protected List<UserForumItem> doInBackground(Void... args) {
    	return fetchUserForums(args);
    }  
    
    @Override  
    protected void onPostExecute(List<UserForumItem> result) { 
    	saveUserForums(result);
    }  
    
    protected List<UserForumItem> fetchUserForums(Void... args)
    {
    	Map<String,String> params = new HashMap<String, String>();
    	params.put("uid", AppPrefs.getUid(activity));
    	String result;
    	List<UserForumItem> forums = null;
    	try {
    		result = HttpApiClient.sendRequest("yorkbbs.forum.getforumbyuid", params);
    		Gson gson = new Gson();
    		// The reply is read as a bare JSON array, not from a "list" field as in the other
    		// calls.
    		forums = gson.fromJson(result, new TypeToken<List<UserForumItem>>(){}.getType());

    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return forums;
    }
    
    protected void saveUserForums(List<UserForumItem> forums)
    {
    	// With a null or empty list, nothing is saved and LoginActivity stays open. The result is
    	// set and the activity finished only when forums arrived.
    	if(forums != null && forums.size() > 0)
    	{
    		// Old entries for this uid are removed first, so the saved set matches the server's
    		// list.
    		activity.forumStore.removeAllUserForums(AppPrefs.getUid(activity));
    		int saved = activity.forumStore.saveFavoriteForums(forums, AppPrefs.getUid(activity));
    		// A return of 1 counts as success and calls activity.sendAction with the forum action.
    		// Any other value is only logged, and the activity still finishes.
    		if(saved == 1)
    		{
    			Logger.log("LoginActivity","用户版块获取成功");
    			
    			activity.sendAction("com.calsabex.yorkbbs.user.getforum");
    		}else{
    			Logger.log("LoginActivity","用户版块获取失败");
    		}
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		// The user object goes back to the caller as a Serializable extra under the key
    		// "user".
    		bundle.putSerializable("user", activity.user);
    		intent.putExtras(bundle);
    		activity.setResult(Activity.RESULT_OK, intent);
    		activity.finish();
    		
    	}
    	super.onPostExecute(forums);
    }
    
}

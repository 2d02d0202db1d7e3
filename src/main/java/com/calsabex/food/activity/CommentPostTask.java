/*
 * Posts a comment with score, text and any uploaded picture values for
 * CategoryDetailCommentActivity through info.comment.post. onPreExecute shows a loading dialog,
 * and the background step builds the request from activity fields. onPostExecute closes the dialog
 * and, if the reply text contains "success", shows a toast, sets RESULT_OK and finishes the
 * activity.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CommentPostTask extends AsyncTask<Void, Void, String> {
	
	final CategoryDetailCommentActivity activity;
	
	/**
	 * Created in onPreExecute and dismissed in showPostResult on both branches.
	 */
	@SuppressWarnings("deprecation")
	private LoadingDialog progressDialog;

	public CommentPostTask(CategoryDetailCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
    protected String doInBackground(Void... args) {
        return postComment(args);
    }

	@Override
    protected void onPostExecute(String result) {
        showPostResult(result);
    }
    
    @Override
    @SuppressWarnings("deprecation")
	protected void onPreExecute() {
		progressDialog = DialogHelper.getInstance().showTopMessageDialog(activity,"正在提交评论");
		super.onPreExecute();
	}
    
    protected String postComment(Void... args) {
		String response = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sessionkey", AppPrefs.getSession(activity));
		param.put("itemid",activity.itemId);
		param.put("score", activity.score+"");
		param.put("message", activity.commentEdit.getText().toString());
		// Each uploaded value is followed by "|" and the last character is cut off. Starting from
		// empty text, a and b send "a|b"; a retry starts from empty text again.
		if(activity.uploadedPics.size()>0){
			activity.picListText = "";
			for (String s : activity.uploadedPics.values()) {
				activity.picListText += (s + "|");
			}
			param.put("piclist", activity.picListText.substring(0, activity.picListText.length()-1));
		}
		try {
			response = HttpApiClient.sendRequestToBackup("info.comment.post", param);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This is null when encoding fails or no reply comes back; showPostResult treats null and
		// empty alike.
		return response;
	}
    
    @SuppressWarnings("deprecation")
	protected void showPostResult(String result) {
    	if(!TextUtils.isEmpty(result)){
    		DialogHelper.getInstance().dismissDialog(progressDialog);
    		// A non-empty reply without "success" only closes the dialog, shows no message and
    		// leaves the screen open.
    		if (result.contains("success")) {
    			CustomToast.showMessage(activity, "评论成功");
    			activity.setResult(Activity.RESULT_OK);
    			activity.finish();
    		}
    	}else{
    		DialogHelper.getInstance().dismissDialog(progressDialog);
    		CustomToast.showMessage(activity, "服务器或网络异常");
    	}
        super.onPostExecute(result);
    }

}

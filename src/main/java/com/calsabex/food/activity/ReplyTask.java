/*
 * Posts a reply to the topic open in TopicDetailActivity and then reloads the page that should
 * show it. onPreExecute shows a sending dialog and builds attachment markup from the topic's
 * draft. sendReply joins the quote, the typed text and that markup into one request. onReplySent
 * closes the dialog and, on success, clears the editor and the draft, hides the reply bar and
 * starts a TopicDetailTask for the chosen page. The fields carry state from onPreExecute into the
 * background step, and because an AsyncTask instance runs only once they start empty for each
 * reply.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.bean.TopicDetailDraft;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyTask extends AsyncTask<String, Void, String> {
	final TopicDetailActivity activity;
	private LoadingDialog progressDialog = null;
	private String quoteText="";//正在回复哪个帖子
	private String attachmentTags="";//服务器端伪装图片标签
	private String attachmentIds = "";//服务器端存储图片id标签

	ReplyTask(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendReply(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onReplySent(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.getInstance(
				).showTopMessageDialog(activity, "正在发送...");
		
		StringBuilder tags=new StringBuilder();  	
		
        // The draft is looked up by the current topicId on the UI thread before the background
        // work starts.
        TopicDetailDraft draft=activity.draftManager.getDraft(activity.topicId);
        Map<String, TopicPicRes> aidsMap=draft.getAidsMap();
        if(aidsMap!=null&&aidsMap.size()>0){
      	  // Each attached picture adds a tag and an id. For example, aids 12 and 34 give
      	  // "[attachimg]12[/attachimg][attachimg]34[/attachimg]" and "12,34,", in the map's key
      	  // order.
      	  for(String k:aidsMap.keySet()){
      		  tags.append("[attachimg]").append(aidsMap.get(k).getAid()).append("[/attachimg]");
      		 attachmentIds+=aidsMap.get(k).getAid()+",";	
      	  }
      	
        }
        attachmentTags=tags.toString();
	}

	protected String sendReply(String... args) {
		String response = null;
		// args[0] is the id of the post being replied to and is also sent as postid.
		String replyTo = args[0];
		// "0" means replying to the topic itself with no quote. Otherwise args[1] is put in
		// front of the message.
		if (!"0".equals(replyTo)) {
			quoteText += args[1];
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeid", "");
		params.put("title", "");
		// The message body is the quote, then the trimmed editor text, then the image tags, in
		// that order. The editor text is read here on the background thread.
		params.put("postmessage",
				quoteText
						+ activity.replyEdit.getText().toString()
								.trim()
						+ attachmentTags
				);
		params.put("topicid", activity.topicId);
		params.put("postid", replyTo);
		params.put("fid", activity.forumId);
		// The trailing comma is dropped, so "12,34," is sent as "12,34". With no attachments an
		// empty aids value is still sent.
		if(!TextUtils.isEmpty(attachmentIds))
			params.put("aids", attachmentIds.substring(0, attachmentIds.length()-1));
		else
			params.put("aids", attachmentIds);
		params.put("sessionkey", AppPrefs.getSession(activity));
		try {
			response = HttpApiClient.sendRequest("yorkbbs.topic.replay",
					params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	protected void onReplySent(String result) {
		// The dialog is dismissed first so it closes on every outcome, including an empty or
		// unparsable reply.
		DialogHelper.getInstance().dismissDialog(progressDialog);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String res = json.getString("result");
				if ("success".equals(res)) {
					CustomToast.showMessage(activity, "回复成功");
					activity.hasReplied = true;			
					activity.replyEdit.setText("");
					activity.draftManager.removeDraft(activity.topicId);
					activity.replyLayout.setVisibility(View.GONE);

					activity.bottomLayout.setVisibility(View.VISIBLE);
					
					
					// Pages hold 15 posts. A single short page reloads page 1. When replyCount is
					// a multiple of 15 the reply is taken to start a new page, so pageCount+1 is
					// loaded. Otherwise the last page reloads. A single full page with another
					// count reloads nothing.
					if(activity.pageCount==1&&activity.detailList.size()<15){
						activity.pageIndex=1;
						new TopicDetailTask(activity).execute("1");
						
					}
					else if(activity.replyCount%15==0&&activity.pageIndex<=activity.pageCount){
						
						// Example: with pageCount 3, pageIndex 3 and replyCount 30, page 4 is
						// requested. With replyCount 31 the next branch reloads page 3.
						activity.pageIndex=activity.pageCount+1;
						new TopicDetailTask(activity).execute(activity.pageIndex+"");
					}else if(activity.pageCount>1){
						activity.pageIndex=activity.pageCount;
						new TopicDetailTask(activity).execute(activity.pageCount+"");	
					}
					
						
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		super.onPostExecute(result);
	}
}

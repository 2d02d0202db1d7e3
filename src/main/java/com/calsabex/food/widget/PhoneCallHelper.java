/*
 * Asks the user to confirm a call to a number and, on confirmation, records and places it.
 * Constructing the helper shows the dialog at once, so the activity must be able to show dialogs;
 * CallRecordTask reads this helper's fields back.
 */
package com.calsabex.food.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.cache.TelHistoryDao;
import com.calsabex.food.util.AppPrefs;

public class PhoneCallHelper {
	
	Activity activity;
	String phoneNumber;
	CategoryFavor favor;
	
	String itemId;
	String posterId;
	
	TelHistoryDao favorManager; 
	
	public PhoneCallHelper(Activity activity, String tel, CategoryFavor favor, String itemId, String posterId){
		
		this.activity = activity;
		this.phoneNumber = tel;
		this.itemId = itemId;
		this.posterId = posterId;
		
		this.favor = favor;
		
		favorManager = TelHistoryDao.getInstance(activity);
		
		
		showCallDialog();
	}
	
	protected void showCallDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(phoneNumber);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// On confirm: the dialog closes, the favor (if any) goes into the call history, a
				// call record is posted only when the user has a uid and the item has an id, and
				// then the call intent starts.
				if (favor != null) {
					favorManager.insert(favor);
				}
				
				if (!TextUtils.isEmpty(AppPrefs.getUid(activity)) && !TextUtils.isEmpty(itemId)) {
					CallRecordTask task = new CallRecordTask(PhoneCallHelper.this);
					task.execute(itemId);
				}
				
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				activity.startActivity(intent);
				
				
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}

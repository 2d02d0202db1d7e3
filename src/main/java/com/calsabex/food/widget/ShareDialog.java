package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Bottom share dialog opened by DialogHelper.showShareDialog; no caller fills it yet.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
}

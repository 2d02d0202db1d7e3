package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Bottom share dialog shown by DialogHelper.showShareDialog; the caller gives it its content.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
}

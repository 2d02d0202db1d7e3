package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The bottom share dialog DialogHelper.showShareDialog opens with its theme.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
}

/*
 * Dialog that only forwards its theme resource id to the platform Dialog.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme for sharing (DialogHelper.showShareDialog).
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
}

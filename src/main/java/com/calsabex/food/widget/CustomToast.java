/*
 * Shows a short, vertically centred toast whose body is the toast_view layout with the given text
 * in its toast_message view.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.R;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	/**
	 * Builds a fresh toast on every call, so repeated calls show separate toasts instead of
	 * updating one.
	 */
	public static void showMessage(Context context, CharSequence msg) {
		// create a basic toast
		CustomToast toast = new CustomToast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_view, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_message);
		tv.setText(msg);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		// set the duration
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}

/*
 * Popup list adapter over an array of labels, each shown as its own text.
 */
package com.calsabex.food.widget.popupbtn;

import android.content.Context;

import java.util.Arrays;

/**
 * A PopupButtonAdapter over fixed labels.
 */
public class PopupTextAdapter extends PopupButtonAdapter<String> {

	public PopupTextAdapter(Context context, int layout, String[] labels, int selectedBackground, int normalBackground) {
		// Arrays.asList is a fixed-size view of the array, so later writes to its elements show on
		// the next redraw.
		super(context, layout, Arrays.asList(labels), selectedBackground, normalBackground);
	}
}

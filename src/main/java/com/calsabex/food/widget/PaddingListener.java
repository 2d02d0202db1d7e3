/*
 * Callback taking left, top, right and bottom padding values when padding changes.
 */
package com.calsabex.food.widget;

public interface PaddingListener {
	public void onPaddingChanged(int left, int top, int right, int bottom);
}

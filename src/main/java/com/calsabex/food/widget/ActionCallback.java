/*
 * Declares one no-argument callback, onConfirm, for implementers to run.
 */
package com.calsabex.food.widget;

public interface ActionCallback {
	
	void onConfirm();

}

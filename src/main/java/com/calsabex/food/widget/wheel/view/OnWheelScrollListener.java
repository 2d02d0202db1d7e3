/*
 * Callback pair bracketing a user drag on the wheel that moved at least one row.
 */
package com.calsabex.food.widget.wheel.view;

/**
 * Told when the user starts and stops scrolling the wheel.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

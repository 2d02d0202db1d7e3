/*
 * Callback fired with the previous and the new index whenever the wheel's current item moves.
 */
package com.calsabex.food.widget.wheel.view;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

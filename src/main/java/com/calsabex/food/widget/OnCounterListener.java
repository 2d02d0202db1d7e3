package com.calsabex.food.widget;

/**
 * Callback with separate methods for a count going up and going down.
 */
public interface OnCounterListener {

    void onIncrement(int count);
    void onDecrement(int count);
}

package com.calsabex.food.widget;

/**
 * Callback told which ExpandableTextView changed its expanded state.
 */
public interface OnExpandStateListener {

    public void onExpandStateChanged(ExpandableTextView textView);
}

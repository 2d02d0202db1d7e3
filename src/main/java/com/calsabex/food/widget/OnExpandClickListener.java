package com.calsabex.food.widget;

/**
 * Callback told which ExpandableTextView had its expand control clicked.
 */
public interface OnExpandClickListener {

    public void onExpandClicked(ExpandableTextView textView);
}

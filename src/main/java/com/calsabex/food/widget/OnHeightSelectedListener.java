package com.calsabex.food.widget;

/**
 * Receives the label confirmed in HeightPickerDialog, such as "172cm".
 */
public interface OnHeightSelectedListener {

    public void onHeightSelected(String amount);
}

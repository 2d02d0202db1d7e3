package com.calsabex.food.widget;

/**
 * Receives the label confirmed in WeightPickerDialog, such as "65kg".
 */
public interface OnWeightSelectedListener {

    public void onWeightSelected(String amount);
}

/*
 * Callback that receives the year, month and day as unpadded decimal strings when a
 * DateSelectDialog is confirmed.
 */
package com.calsabex.food.widget;

public interface OnDateSelectedListener {

    public void onDateSelected(String year, String month, String day);
}

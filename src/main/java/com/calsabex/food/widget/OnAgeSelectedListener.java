/*
 * Callback that receives the age text, such as "25岁", when an AgeSelectDialog is confirmed.
 */
package com.calsabex.food.widget;

public interface OnAgeSelectedListener {

    public void onAgeSelected(String age);
}

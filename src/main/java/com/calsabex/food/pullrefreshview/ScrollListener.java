/*
 * Callback that receives a vertical scroll position as an int value.
 */
package com.calsabex.food.pullrefreshview;

public interface ScrollListener {

    public void onScroll(int scrollY);

}

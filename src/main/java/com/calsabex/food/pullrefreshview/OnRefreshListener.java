/*
 * Callback a pull-to-refresh view calls when pulled up or down, passing itself.
 */
package com.calsabex.food.pullrefreshview;

import android.view.View;

public interface OnRefreshListener<V extends View> {

    public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);

    public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

}

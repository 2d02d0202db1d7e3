/*
 * Binds PullToRefreshBase to a plain ListView and holds the static edge checks that the grid
 * variant also uses. isFirstItemVisible gates pull-down. isLastItemVisible gates pull-up and,
 * through onScroll, the automatic next-page load.
 */
package com.calsabex.food.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: pull down at the first row to refresh, scroll to (or pull up
 * at) the last row to load the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(refreshableView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        onContentScrolled(top, totalItemCount > 0 && visibleItemCount > 0 && isLastItemVisible(view));
    }

    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // A list that is empty or has no adapter counts as at its top, so pull-down still works on
        // an empty screen.
        if (adapter == null || adapter.isEmpty()) return true;
        if (view.getFirstVisiblePosition() > 0) return false;
        View first = view.getChildAt(0);
        // Position 0 must be visible, and its top must not be scrolled above the top padding.
        return first == null || first.getTop() >= view.getPaddingTop();
    }

    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // An empty list is never at its end, so no pull-up or scroll load happens before the first
        // page arrives.
        if (adapter == null || adapter.isEmpty()) return false;
        int last = adapter.getCount() - 1;
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible < last) return false;
        // Children are indexed from the first visible position: with first 10 and last 14, the
        // last row is child 4.
        View lastChild = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
        // The last row must end inside the bottom padding, so a row cut off by the edge does not
        // count.
        return lastChild == null || lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}

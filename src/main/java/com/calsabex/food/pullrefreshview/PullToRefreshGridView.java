/*
 * Binds PullToRefreshBase to a GridViewWithHeaderAndFooter and reuses PullToRefreshListView's
 * static first-item and last-item checks for the pull gestures. The grid reports its scrolls to
 * this class. It forwards the first child's top, and whether the last item is fully shown, to
 * onContentScrolled, which drives scroll loading and the ScrollListener.
 */
package com.calsabex.food.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.calsabex.food.widget.GridViewWithHeaderAndFooter;

/**
 * Pull-to-refresh around a grid: pull down at the first row to refresh, scroll to (or pull up at)
 * the last row to load the next page.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> implements AbsListView.OnScrollListener {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context);
        // The layout listens to its own grid, so scroll loading works without the caller adding a
        // listener.
        gridView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return PullToRefreshListView.isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return PullToRefreshListView.isLastItemVisible(refreshableView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // An empty grid has no child and reports 0. The value is the first visible child's top
        // offset, not a total scroll distance.
        int top = first == null ? 0 : first.getTop();
        onContentScrolled(top, totalItemCount > 0 && visibleItemCount > 0
                && PullToRefreshListView.isLastItemVisible(view));
    }
}

/*
 * Builds a fresh view for one post row of TopicDetailActivity's pull-to-refresh list.
 */
package com.calsabex.food.activity;

import android.view.View;
import android.widget.ListView;

/** A post row of the topic screen as its list shows it. */
final class ListViewRows {
    private ListViewRows() {
    }

    static View row(TopicDetailActivity activity, int post) {
        ListView list = activity.refreshListView.getRefreshableView();
        // Post 0 comes after the list's header views, so with one header it is adapter position 1.
        // A null convertView makes the adapter inflate a new row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + post, null, list);
    }
}

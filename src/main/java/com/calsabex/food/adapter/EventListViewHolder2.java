/*
 * Caches the six text views of one item_travel row, together with the EventListAdapter3 that built
 * it, for reuse through the row view's tag.
 */
package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

class EventListViewHolder2 {

    final EventListAdapter3 adapter;

    EventListViewHolder2(EventListAdapter3 adapter) {
        this.adapter = adapter;
    }

    FontCategoryTextView titleView;
    FontCategoryTextView hiddenView;
    FontCategoryTextView routeView;
    FontCategoryTextView departureView;
    FontCategoryTextView posterView;
    FontCategoryTextView dateView;
}

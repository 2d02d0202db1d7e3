/*
 * Keeps the three text views of an event row so EventListAdapter2 looks them up once per row.
 */
package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

class EventListViewHolder {

    FontCategoryTextView titleView;
    FontCategoryTextView authorView;
    FontCategoryTextView dateView;

    final EventListAdapter2 adapter;

    EventListViewHolder(EventListAdapter2 adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches the six FontCategoryTextView fields of one EventListAdapter4 row, found once at inflation
 * and reused whenever the row is recycled.
 */
package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

class EventViewHolder2 {
	final EventListAdapter4 adapter;
	FontCategoryTextView titleView;
	FontCategoryTextView categoryView;
	FontCategoryTextView tagsView;
	FontCategoryTextView dateView;
	FontCategoryTextView posterView;
	FontCategoryTextView updateTimeView;
	
	EventViewHolder2(EventListAdapter4 adapter) {
		this.adapter = adapter;
	}
}

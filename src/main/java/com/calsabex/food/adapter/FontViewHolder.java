/*
 * Carries seven FontCategoryTextView references for one RideListAdapter row, plus that adapter;
 * the constructor sets only the adapter and the caller fills the views.
 */
package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

class FontViewHolder {
	final RideListAdapter adapter;
	FontCategoryTextView titleView;
	FontCategoryTextView statusView;
	FontCategoryTextView typesView;
	FontCategoryTextView routeView;
	FontCategoryTextView departureView;
	FontCategoryTextView contactView;
	FontCategoryTextView dateView;

	FontViewHolder(RideListAdapter adapter) {
		this.adapter = adapter;
	}

}

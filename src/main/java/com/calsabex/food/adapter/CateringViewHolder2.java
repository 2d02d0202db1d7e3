/*
 * Holds the title, category and time views of one catering row built by MixedListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 餐饮列表项
 * 
 */
class CateringViewHolder2 {
	final MixedListAdapter adapter;
	TextView titleView;
	TextView categoryView;
	TextView timeView;

	CateringViewHolder2(MixedListAdapter adapter) {
		this.adapter = adapter;
	}
}

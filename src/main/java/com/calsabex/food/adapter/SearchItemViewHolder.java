/*
 * Holds the title, category and date labels of one search result row for reuse.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 搜索结果ViewHolder
 * 
 */
class SearchItemViewHolder {
	final SearchItemAdapter adapter;
	TextView titleText;
	TextView categoryText;
	TextView dateText;

	SearchItemViewHolder(SearchItemAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds the title, secondary and tag labels of one suggestion row.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 搜索提示ViewHolder
 * 
 * 
 */
class SuggestionViewHolder {
	final SuggestionAdapter adapter;
	TextView titleText;
	TextView secondaryText;
	TextView tagText;

	SuggestionViewHolder(SuggestionAdapter adapter) {
		this.adapter = adapter;
	}

}

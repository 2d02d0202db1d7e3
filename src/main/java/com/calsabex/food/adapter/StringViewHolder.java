/*
 * Keeps the text view of one StringListAdapter row, so recycled rows need no lookup.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 文本列表项的ViewHolder
 * 
 */
class StringViewHolder {
	final StringListAdapter adapter;
	TextView textView;

	StringViewHolder(StringListAdapter adapter) {
		this.adapter = adapter;
	}
}

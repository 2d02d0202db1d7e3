/*
 * Caches the count label, name and count views of one CategorySearchAdapter row between recycles.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 搜索类别的ViewHolder
 * 
 */
class SearchViewHolder {
	final CategorySearchAdapter adapter;
	TextView countLabel;
	TextView nameView;
	TextView countView;

	SearchViewHolder(CategorySearchAdapter adapter) {
		this.adapter = adapter;
	}
}

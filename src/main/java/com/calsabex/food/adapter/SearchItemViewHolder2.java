/*
 * Holds the single name view of a category row built by MixedListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * 分类名称列表
 * 
 */
class SearchItemViewHolder2 {
	final MixedListAdapter adapter;
	TextView nameView;

	SearchItemViewHolder2(MixedListAdapter adapter) {
		this.adapter = adapter;
	}
}

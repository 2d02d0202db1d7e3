/*
 * Holds the name view and outer layout of one CategoryListAdapter2 row, kept in the row's tag for
 * reuse.
 */
package com.calsabex.food.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryListViewHolder {
	final CategoryListAdapter2 adapter;
	TextView nameView;
	LinearLayout layout;

	CategoryListViewHolder(CategoryListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the icon, name and description views of one CategoryIconAdapter row, so binding skips
 * repeated findViewById calls.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryIconViewHolder {
	final CategoryIconAdapter adapter;
	ImageView iconView;
	TextView nameView;
	TextView descriptionView;
	
	CategoryIconViewHolder(CategoryIconAdapter adapter) {
		this.adapter = adapter;
	}
}

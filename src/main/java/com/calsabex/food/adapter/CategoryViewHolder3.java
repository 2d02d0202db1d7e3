/*
 * Caches the container, name and icon views of one ParentCategoryAdapter3 row, so recycled rows
 * skip view lookups.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一级分类适配器的ViewHolder
 * 
 */
class CategoryViewHolder3 {
	final ParentCategoryAdapter3 adapter;
	LinearLayout container;
	TextView nameView;
	ImageView iconView;

	CategoryViewHolder3(ParentCategoryAdapter3 adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds the name label and icon view of one parent category row, along with the adapter that
 * created it.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 父类目ViewHolder
 * 
 * 
 */
class ParentCategoryViewHolder {
	final ParentCategoryAdapter adapter;
	TextView name;
	ImageView icon;


	ParentCategoryViewHolder(ParentCategoryAdapter adapter) {
		this.adapter = adapter;

	}
}

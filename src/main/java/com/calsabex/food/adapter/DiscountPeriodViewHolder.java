/*
 * Caches one row's logo, title and period views for DiscountPeriodAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;

import com.calsabex.food.widget.FontCategoryTextView;

class DiscountPeriodViewHolder {
	ImageView logo;
	FontCategoryTextView title, period;
}

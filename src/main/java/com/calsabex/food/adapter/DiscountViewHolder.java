/*
 * Caches the logo, title and end-time views of a discount row for DiscountListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;

import com.calsabex.food.widget.FontCategoryTextView;

class DiscountViewHolder {
	ImageView logo;
	FontCategoryTextView title, endTime;
}

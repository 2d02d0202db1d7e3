/*
 * Caches the title, category, date and phone-image views of one favorite row for
 * CategoryFavorAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryFavorViewHolder {
	TextView title, category, date;
	ImageView image;
}

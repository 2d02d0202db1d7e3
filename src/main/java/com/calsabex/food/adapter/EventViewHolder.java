/*
 * Caches an event row's logo, title, time and price views, plus the price row that
 * EventListAdapter hides when there is no price.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TableRow;

import com.calsabex.food.widget.FontCategoryTextView;

class EventViewHolder {
	ImageView logo;
	FontCategoryTextView title, price;
	FontCategoryTextView time;
	TableRow priceRow;
}

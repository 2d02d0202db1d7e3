/*
 * Caches the photo, title and time views of one NewsListAdapter2 row.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder3 {
	final NewsListAdapter2 adapter;
	ImageView photoView;
	TextView nameView;
	TextView timeView;
	
	NewsViewHolder3(NewsListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds the picture and title views of one CateringPicListAdapter row, stored in the row's tag.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CateringPicViewHolder {
	final CateringPicListAdapter adapter;
	ImageView imageView;
	TextView titleView;
	
	CateringPicViewHolder(CateringPicListAdapter adapter) {
		this.adapter = adapter;
	}
}

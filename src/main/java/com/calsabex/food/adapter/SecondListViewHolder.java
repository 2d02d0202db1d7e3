/*
 * Holds the picture and five text views of one listing row, plus the adapter that made it, so
 * recycled rows skip view lookups.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;

import com.calsabex.food.widget.FontCategoryTextView;

class SecondListViewHolder {
	final SecondListAdapter adapter;
	ImageView picture;
	FontCategoryTextView title;
	FontCategoryTextView tag;
	FontCategoryTextView type;
	FontCategoryTextView price;
	FontCategoryTextView date;

	SecondListViewHolder(SecondListAdapter adapter) {
		this.adapter = adapter;
	}
	
}

/*
 * Groups a TableRow with four FontCategoryTextView fields and one ImageView, tied to the
 * TableRowAdapter given at construction.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TableRow;

import com.calsabex.food.widget.FontCategoryTextView;

class TableRowViewHolder {
	final TableRowAdapter adapter;
	FontCategoryTextView nameView;
	FontCategoryTextView categoryView;
	FontCategoryTextView priceView;
	FontCategoryTextView extraView;
	ImageView imageView;
	TableRow row;
	
	TableRowViewHolder(TableRowAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds the logo and text views of one dating-list row, stored as the row's tag.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;

import com.calsabex.food.widget.FontCategoryTextView;

class DatingViewHolder {
	ImageView logo;
	FontCategoryTextView title, age , weight, height, dateType, updateDate, declaration;
}

/*
 * Holds the title and icon views of one ParentCategoryAdapter2 section header, kept in its tag.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class HeaderViewHolder {
	public TextView titleView;
	public ImageView iconView;
	
	public HeaderViewHolder() {
		super();
	}
}

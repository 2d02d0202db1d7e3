/*
 * Holds the name view of one ParentCategoryAdapter2 grid cell for reuse.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

public class CategoryViewHolder2 {
	public TextView nameView;

	public CategoryViewHolder2() {
		super();
	}
}

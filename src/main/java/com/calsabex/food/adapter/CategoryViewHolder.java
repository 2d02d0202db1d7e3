/*
 * Holds the two text views of a category row, so CategoryListAdapter looks them up only once per
 * inflated row.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

class CategoryViewHolder {
    TextView titleView;
    TextView categoryNameView;

    final CategoryListAdapter adapter;

    CategoryViewHolder(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }

}

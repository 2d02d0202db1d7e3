/*
 * Caches the seven text views of an item_rental row, together with the RentalListAdapter that
 * built it, so recycled rows skip findViewById.
 */
package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

class RentalListViewHolder {

    final RentalListAdapter adapter;

    RentalListViewHolder(RentalListAdapter adapter) {
        this.adapter = adapter;
    }

    FontCategoryTextView titleView;
    FontCategoryTextView typeView;
    FontCategoryTextView hiddenView;
    FontCategoryTextView addressView;
    FontCategoryTextView telView;
    FontCategoryTextView contactView;
    FontCategoryTextView dateView;
}

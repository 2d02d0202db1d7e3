package com.calsabex.food.adapter;

import android.widget.ImageView;

import com.calsabex.food.widget.FontCategoryTextView;

/**
 * Caches title, category, action and logo views, found once when a catering row is inflated.
 */
class CateringListViewHolder {

    final CateringListAdapter adapter;

    CateringListViewHolder(CateringListAdapter adapter) {
        this.adapter = adapter;
    }

    FontCategoryTextView titleView;
    FontCategoryTextView categoryView;
    FontCategoryTextView actionView;
    ImageView logoView;
}

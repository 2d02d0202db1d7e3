/*
 * Holds the photo, top-flag, title, time and category views of a news row, looked up once per
 * inflated row by NewsListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {
    ImageView photoView;
    ImageView topFlagView;
    TextView titleView;
    TextView timeView;
    TextView categoryView;
    

    final NewsListAdapter adapter;

    NewsViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

}

/*
 * Keeps the photo, title and time views of a news card so NewsCardAdapter finds them once per
 * inflated row.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsCardViewHolder {
    ImageView photoView;
    TextView titleView;
    TextView timeView;

    final NewsCardAdapter adapter;

    NewsCardViewHolder(NewsCardAdapter adapter) {
        this.adapter = adapter;
    }

}

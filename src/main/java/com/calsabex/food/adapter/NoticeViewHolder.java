/*
 * Holds the five text views of a notice row so NoticeListAdapter looks them up once when the row
 * is inflated.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

class NoticeViewHolder {
    TextView fromNameView;
    TextView actionView;
    TextView timeView;
    TextView contentView;
    TextView unreadView;

    final NoticeListAdapter adapter;

    NoticeViewHolder(NoticeListAdapter adapter) {
        this.adapter = adapter;
    }

}

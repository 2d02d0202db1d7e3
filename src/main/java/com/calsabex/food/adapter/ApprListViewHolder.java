/*
 * Caches one row's avatar, name and checkbox views, plus the ApprListAdapter that created it, so
 * findViewById runs once per inflated row.
 */
package com.calsabex.food.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ApprListViewHolder {

    final ApprListAdapter adapter;

    ApprListViewHolder(ApprListAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
    TextView nameView;
    CheckBox checkBox;
}

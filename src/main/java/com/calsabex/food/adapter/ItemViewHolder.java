/*
 * Holds the avatar, text and checkbox views of one row, along with the AtUserListAdapter that
 * created it.
 */
package com.calsabex.food.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    final AtUserListAdapter adapter;

    ItemViewHolder(AtUserListAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
	TextView textView;
	CheckBox checkBox;
}

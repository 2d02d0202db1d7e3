/*
 * Keeps the avatar, user-name and info views of one fan row for FansListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FansViewHolder {
    ImageView avatar;
    TextView userName;
    TextView info;
}

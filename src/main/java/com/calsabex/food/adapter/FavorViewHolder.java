/*
 * Caches the icon and text views of one favourite row so FavorAdapter can rebind recycled rows.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FavorViewHolder {

    final FavorAdapter owner;
    ImageView icon;
    TextView category;
    TextView date;
    TextView title;

    FavorViewHolder(final FavorAdapter owner) {
        super();
        this.owner = owner;
    }
}

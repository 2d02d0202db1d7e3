/*
 * Caches one user row's avatar, name and checkbox views, together with the PMUserAdapter that
 * created it.
 */
package com.calsabex.food.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class PMUserViewHolder {

    final PMUserAdapter adapter;

    PMUserViewHolder(PMUserAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
    TextView nameView;
    CheckBox checkBox;
}

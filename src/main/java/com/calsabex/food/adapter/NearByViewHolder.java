/*
 * Holds the avatar, name, gender and distance views of a nearby-user row, looked up once per
 * inflated row by NearByListAdapter.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NearByViewHolder {
    ImageView avatarView;
    TextView usernameView;
    TextView genderView;
    TextView distanceView;

    final NearByListAdapter adapter;

    NearByViewHolder(NearByListAdapter adapter) {
        this.adapter = adapter;
    }

}

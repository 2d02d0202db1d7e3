/*
 * Caches the avatar, sender, date, content and unread views of a conversation row, together with
 * the PMListAdapter that created it.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PMListViewHolder {

    final PMListAdapter adapter;

    PMListViewHolder(PMListAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
    TextView senderView;
    TextView dateView;
    TextView contentView;
    TextView unreadView;
}

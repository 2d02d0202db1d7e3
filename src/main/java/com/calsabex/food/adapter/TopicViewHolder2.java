/*
 * Caches the photo, badge, title, date, poster and count views of one TopicListAdapter2 row for
 * reuse.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder2 {
	final TopicListAdapter2 adapter;
	ImageView photoView;
	ImageView badgeView;
	TextView titleView;
	TextView dateView;
	TextView posterView;
	TextView countView;
	
	TopicViewHolder2(TopicListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

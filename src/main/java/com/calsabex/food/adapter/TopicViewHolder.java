/*
 * Holds the thumbnail, badge and four text views of one topic row, plus the adapter that created
 * it.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {
	final TopicListAdapter adapter;
	ImageView thumbnail;
	ImageView badge;
	TextView title;
	TextView date;
	TextView poster;
	TextView replyCount;

	TopicViewHolder(TopicListAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the name, date and message views of one MessageListAdapter row.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

class MessageViewHolder {
	final MessageListAdapter adapter;
	TextView nameView;
	TextView dateView;
	TextView messageView;
	
	MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}

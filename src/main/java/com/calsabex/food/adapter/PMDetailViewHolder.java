package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * Built fresh for every row and never set as a tag. isSelf starts true until getView assigns it.
 */
class PMDetailViewHolder {

    final PMDetailAdapter adapter;

	public boolean isSelf;

	PMDetailViewHolder(PMDetailAdapter adapter) {
        this.adapter = adapter;
        isSelf = true;
    }

	TextView timeView;
	TextView messageView;
}

package com.calsabex.food.adapter;

import android.widget.TextView;

/**
 * Built fresh for every row and never set as a tag. isFromOther starts true until getView assigns
 * it.
 */
class PMDetailViewHolder {

    final PMDetailAdapter adapter;

	public boolean isFromOther;

	PMDetailViewHolder(PMDetailAdapter adapter) {
        this.adapter = adapter;
        isFromOther = true;
    }

	TextView timeView;
	TextView messageView;
}

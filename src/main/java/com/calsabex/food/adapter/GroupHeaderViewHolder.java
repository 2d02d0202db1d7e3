/*
 * Holds the label view of one forum section header for reuse.
 */
package com.calsabex.food.adapter;

import android.widget.TextView;

public class GroupHeaderViewHolder {
    public TextView header;
}

/*
 * Groups the views of one review row. CommentAdapter builds and fills a new one on every getView
 * and does not keep it as a tag.
 */
package com.calsabex.food.adapter;

import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.calsabex.food.widget.FontCategoryTextView;

class CommentViewHolder {

    FontCategoryTextView date;
    FontCategoryTextView userName;
    FontCategoryTextView message;
    RatingBar rating;
    LinearLayout imageContainer;
    final CommentAdapter owner;
    FontCategoryTextView moreCount;

    CommentViewHolder(final CommentAdapter owner) {
        super();
        this.owner = owner;
    }
}

/*
 * Caches the views of one catering row so CateringAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;

import com.calsabex.food.widget.FontCategoryTextView;

class CateringViewHolder {

    ImageView logo;
    FontCategoryTextView title;
    RatingBar ratingBar;
    FontCategoryTextView comments;
    FontCategoryTextView distance;
    FontCategoryTextView categoryTags;
    final CateringAdapter owner;

    CateringViewHolder(final CateringAdapter owner) {
        super();
        this.owner = owner;
    }
}

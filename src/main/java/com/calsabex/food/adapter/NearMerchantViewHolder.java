/*
 * Holds the six views of a merchant row (logo, title, rating bar, tags, subtitle and distance), so
 * NearMerchantListAdapter resolves them once when the row is inflated.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;

import com.calsabex.food.widget.FontCategoryTextView;

class NearMerchantViewHolder {
    ImageView logoView;
    FontCategoryTextView titleView;
    RatingBar ratingBar;
    FontCategoryTextView tagsView;
    FontCategoryTextView subtitleView;
    FontCategoryTextView distanceView;

    final NearMerchantListAdapter adapter;

    NearMerchantViewHolder(NearMerchantListAdapter adapter) {
        this.adapter = adapter;
    }

}

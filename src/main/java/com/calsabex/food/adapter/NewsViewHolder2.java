/*
 * Caches one news row's photo and title views, together with the NewsAdapter that created it.
 */
package com.calsabex.food.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder2 {

	final NewsAdapter adapter;

	NewsViewHolder2(NewsAdapter adapter) {
		this.adapter = adapter;
	}

    ImageView photoView;
    TextView titleView;
}

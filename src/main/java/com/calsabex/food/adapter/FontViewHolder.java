package com.calsabex.food.adapter;

import com.calsabex.food.widget.FontCategoryTextView;

/**
 * Holds the seven text views of one row, keeping a reference to the adapter that created it.
 */
class FontViewHolder {
	final RideListAdapter adapter;
	FontCategoryTextView firstText;
	FontCategoryTextView secondText;
	FontCategoryTextView thirdText;
	FontCategoryTextView fourthText;
	FontCategoryTextView fifthText;
	FontCategoryTextView sixthText;
	FontCategoryTextView seventhText;

	FontViewHolder(RideListAdapter adapter) {
		this.adapter = adapter;
	}

}

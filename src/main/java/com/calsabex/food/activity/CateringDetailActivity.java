package com.calsabex.food.activity;

import android.os.Bundle;

import com.calsabex.food.BaseActivity;

/**
 * The restaurant screen (its own issue): opened with the extras "itemid" (String) and "category"
 * (ParentCategory). Empty until that issue fills it.
 */
public class CateringDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

package com.calsabex.food.activity;

import android.os.Bundle;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

public class Mine1Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
	}
}

/*
 * Reports an error in a restaurant: the back button closes the screen, and submit starts
 * CategoryErrorReportTask with this activity and no arguments, so whatever it sends has to come
 * from the activity's itemId and reasonEdit.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

/**
 * Reports an error in a restaurant's info with a typed reason (extra "itemid").
 */
public class CategoryErrorActivity extends BaseActivity implements View.OnClickListener {

	String itemId;
	EditText reasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_error);
		itemId = getIntent().getStringExtra("itemid");
		reasonEdit = (EditText) findViewById(R.id.error_reason);
		findViewById(R.id.error_back).setOnClickListener(this);
		findViewById(R.id.error_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.error_back) {
			finish();
		} else if (v.getId() == R.id.error_submit) {
			// Every tap starts a separate task with an empty argument array.
			new CategoryErrorReportTask(this).execute(new String[0]);
		}
	}
}

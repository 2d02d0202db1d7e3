/*
 * Holds the ride-posting form. The tasks get this activity itself, so the edit fields, check boxes
 * and loadingDialog stay package-visible for RideContactsTask and RidePublishTask. onCreate binds
 * every view before it starts RideContactsTask, so the views are never null when that task runs.
 * Each publish tap starts a separate RidePublishTask on the current form.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;

/**
 * 发布拼车: the form of a new ride of "category". The poster's contacts are filled in first
 * (RideContactsTask); publishing sends the form (RidePublishTask).
 */
public class RideEditActivity extends BaseActivity implements View.OnClickListener {
	ParentCategory category;
	EditText titleEdit, priceEdit, startEdit, tagsEdit, telEdit, contentEdit, contactsEdit;
	/**
	 * Three check boxes for ride status and ride type. Turning them into request values is left to
	 * RidePublishTask.
	 */
	CompoundButton rideStatusBox, rideTypeOneBox, rideTypeZeroBox;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		titleEdit = (EditText) findViewById(R.id.et_title);
		priceEdit = (EditText) findViewById(R.id.et_price);
		startEdit = (EditText) findViewById(R.id.et_start);
		tagsEdit = (EditText) findViewById(R.id.et_tags);
		telEdit = (EditText) findViewById(R.id.et_tel);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contactsEdit = (EditText) findViewById(R.id.et_contacts);
		rideStatusBox = (CompoundButton) findViewById(R.id.cb_ride_status);
		rideTypeOneBox = (CompoundButton) findViewById(R.id.cb_ride_type_one);
		rideTypeZeroBox = (CompoundButton) findViewById(R.id.cb_ride_type_zero);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		// Started only after every view is bound, so whatever the task writes back finds the
		// fields already set.
		new RideContactsTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_publish:
			// Every tap starts its own RidePublishTask, which reads the form as it stands at that
			// moment.
			new RidePublishTask(this).execute();
			break;
		}
	}
}

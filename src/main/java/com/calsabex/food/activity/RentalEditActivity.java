/*
 * Builds the form for posting a new rental in the category from the intent. ContactsLoadTask2
 * starts only after every field has been looked up, so the contact fields exist when it fills
 * them. Publishing starts RentalPostTask with no arguments. The form values, the supply button's
 * state and the category are therefore all held by this activity.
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
 * 发布租房: the form of a new rental of "category". The poster's contacts are filled in first
 * (ContactsLoadTask2); publishing sends the form (RentalPostTask).
 */
public class RentalEditActivity extends BaseActivity implements View.OnClickListener {
	ParentCategory category;
	EditText titleEdit, addressEdit, telEdit, contentEdit, contactsEdit, priceEdit;
	CompoundButton supplyButton;
	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_edit);
		AppGl.getInstance().addActivity(this);
		// May be null if the extra is missing; onCreate itself does not read it.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		titleEdit = (EditText) findViewById(R.id.et_title);
		addressEdit = (EditText) findViewById(R.id.et_address);
		telEdit = (EditText) findViewById(R.id.et_tel);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contactsEdit = (EditText) findViewById(R.id.et_contacts);
		priceEdit = (EditText) findViewById(R.id.et_price);
		supplyButton = (CompoundButton) findViewById(R.id.rb_supply);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		// Started last, after every findViewById, so the fields it fills are already assigned.
		new ContactsLoadTask2(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_publish:
			// A new post task on each tap.
			new RentalPostTask(this).execute();
			break;
		}
	}
}

/*
 * Holds the form for posting a new trip in the category from the "category" extra. onCreate wires
 * up the fields and buttons and starts LoadContactInfoTask to prefill the poster's details.
 * Tapping either date view opens a picker that writes a yyyy-MM-dd date into that same view. The
 * publish button starts TravelPostTask, which is handed only this activity.
 */
package com.calsabex.food.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 发布结伴出游: the form of a new trip of "category". The poster's contacts are filled in first
 * (LoadContactInfoTask, then the types, TravelTypeTask); the start and end dates come from a date
 * picker; publishing sends the form (TravelPostTask).
 */
public class TravelEditActivity extends BaseActivity implements View.OnClickListener {
	ParentCategory category;
	EditText titleEdit, tagsEdit, contentEdit, contactsEdit, telEdit;
	TextView startTimeText, endTimeText;
	int selectedType;
	List<DiscountType> travelTypes;
	ArrayAdapter<String> typeAdapter;
	Spinner typeSpinner;
	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_edit);
		AppGl.getInstance().addActivity(this);
		// The category is read from the intent once and kept for the post.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		titleEdit = (EditText) findViewById(R.id.et_title);
		tagsEdit = (EditText) findViewById(R.id.et_tags);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contactsEdit = (EditText) findViewById(R.id.et_contacts);
		telEdit = (EditText) findViewById(R.id.et_tel);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		typeSpinner = (Spinner) findViewById(R.id.sp_travel_type);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		new LoadContactInfoTask(this).execute();
	}

	/** A date picker (today first) that writes the chosen day as yyyy-MM-dd into the view. */
	private void pickDate(final TextView view) {
		// The picker opens on today's date each time, not on a date already shown in the view.
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// DatePicker months run from 0, hence the +1. For example, month 0 and day 5 end
				// in "-01-05". Locale.US keeps the digits ASCII whatever the device locale.
				view.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Both date views share one handler. The clicked view is passed on as the view that
		// receives the date.
		case R.id.tv_start_time:
		case R.id.tv_end_time:
			pickDate((TextView) v);
			break;
		case R.id.btn_publish:
			// The task gets no arguments, only this activity.
			new TravelPostTask(this).execute();
			break;
		}
	}
}

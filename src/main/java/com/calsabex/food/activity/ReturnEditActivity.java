/*
 * Builds the form for posting a trip home in the category from the intent, titled with the
 * category's name. ReturnContactsTask starts after every field has been looked up. Publishing
 * starts ReturnPublishTask with no arguments, so the field values and the category are held by
 * this activity.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;

/**
 * 发布回国机票: the form of a new trip home of "category" (route, dates). The poster's contacts are
 * filled in first (ReturnContactsTask); 发布 posts it (ReturnPublishTask).
 */
public class ReturnEditActivity extends BaseActivity implements View.OnClickListener {

	ParentCategory category;
	EditText titleEdit, tagsEdit, startEdit, endEdit, telEdit, contentEdit, contactsEdit;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		tagsEdit = (EditText) findViewById(R.id.tagsEdit);
		startEdit = (EditText) findViewById(R.id.startEdit);
		endEdit = (EditText) findViewById(R.id.endEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		contactsEdit = (EditText) findViewById(R.id.contactsEdit);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		// Started last, after every findViewById, so the fields it fills are already assigned.
		new ReturnContactsTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnPublish:
			// A new publish task on each tap.
			new ReturnPublishTask(this).execute();
			break;
		}
	}
}

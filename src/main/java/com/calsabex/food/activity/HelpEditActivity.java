/*
 * The form for a new help or lost-and-found post in the category passed as the "category" extra,
 * which must be present because its name becomes the title. The four inputs and the loading dialog
 * are package-private fields. onCreate starts ContactsLoadTask right away, and each tap on publish
 * starts a new HelpPostTask; back simply finishes the screen.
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
 * 发布求助: the form of a new help or lost-and-found post of "category". The poster's contacts are
 * filled in first (ContactsLoadTask); 发布 posts it (HelpPostTask).
 */
public class HelpEditActivity extends BaseActivity implements View.OnClickListener {

	ParentCategory category;
	EditText titleEdit, telEdit, contentEdit, contactsEdit;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		contactsEdit = (EditText) findViewById(R.id.contactsEdit);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		new ContactsLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnPublish:
			// Each tap starts a separate task; nothing here stops a second tap while the first
			// task is still running.
			new HelpPostTask(this).execute();
			break;
		}
	}
}

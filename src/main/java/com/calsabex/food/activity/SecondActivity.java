/*
 * Shows the for-sale categories and opens the item list of the tapped one. onCreate wires the grid
 * and the two icons, then starts SecondCategoryTask with this activity. The categories,
 * categoryAdapter, errorView and loadingDialog fields are package-visible, and only errorView is
 * assigned here, which leaves the others to whatever that task does with them.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.ParentCategoryAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 二手交易: the for-sale categories in a grid; a category opens its list.
 */
public class SecondActivity extends BaseActivity implements View.OnClickListener {

	ArrayList<ParentCategory> categories;
	ParentCategoryAdapter categoryAdapter;
	AbsListView categoryList;
	View errorView;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		AppGl.getInstance().addActivity(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSearch).setOnClickListener(this);
		errorView = findViewById(R.id.errorView);
		categoryList = (AbsListView) findViewById(R.id.categoryGrid);
		categoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read from whatever adapter the grid holds, so this handler never
				// touches the categories field. The whole ParentCategory object is passed on as
				// the category extra.
				ParentCategory category = (ParentCategory) parent.getItemAtPosition(position);
				Intent intent = new Intent(SecondActivity.this, SecondListActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		new SecondCategoryTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSearch:
			startActivity(new Intent(this, SecondSearchActivity.class));
			break;
		}
	}
}

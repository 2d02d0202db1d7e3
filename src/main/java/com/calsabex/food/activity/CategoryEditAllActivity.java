/*
 * Lists every parent category in a pull-to-refresh list that only refreshes by pulling down. Each
 * pull-down starts ParentCategoryLoadTask with this activity. A tapped row passes the category at
 * that position to CategoryEditItemActivity.openEditor, which checks for a session and chooses the
 * posting form. Row positions are looked up in the categories field, so it has to hold the rows in
 * the order the list shows them.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CategoryIconAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * "全部分类": every parent category and "二手交易" (ParentCategoryLoadTask) with its icon; a row
 * opens the posting screen of that category.
 */
public class CategoryEditAllActivity extends BaseActivity {

	ArrayList<ParentCategory> categories = new ArrayList<ParentCategory>();
	CategoryIconAdapter categoryAdapter;
	ListView categoryListView;
	PullToRefreshListView refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_edit_all);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Only pull-down refresh is on; pull-up and scroll loading are off, so the list is never
		// paged.
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(false);
		categoryListView = refreshView.getRefreshableView();
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes categories directly.
				CategoryEditItemActivity.openEditor(CategoryEditAllActivity.this, categories.get(position));
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				new ParentCategoryLoadTask(CategoryEditAllActivity.this).execute(new Void[0]);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			}
		});
		// Starts a pull-down refresh when the screen opens, so the list loads without a gesture.
		refreshView.doPullRefreshing(true, 500);
	}
}

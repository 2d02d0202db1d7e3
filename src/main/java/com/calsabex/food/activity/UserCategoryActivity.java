/*
 * Lists the items posted by the user whose uid comes in the "spaceid" extra, using
 * LoadCategoryListTask with METHOD. Pull-down sets isRefresh and resets page to 1. Scroll-load
 * clears isRefresh and moves to the next page. A pull-down started at launch loads the first page.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CategoryListAdapter;
import com.calsabex.food.bean.MyCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A user's posted items (extra "spaceid" = the user's uid), loaded by LoadCategoryListTask.
 */
public class UserCategoryActivity extends BaseActivity {

	/**
	 * The server method name passed to every LoadCategoryListTask.
	 */
	private static final String METHOD = "info.usercenter.spaceitemlist";

	PullToRefreshListView pullListView;
	CategoryListAdapter adapter;
	ArrayList<MyCategory> categoryList = new ArrayList<MyCategory>();
	boolean isRefresh = true;
	boolean isLoading;
	int page = 1;
	String spaceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_category_layout);
		// The user whose items are listed. If the extra is missing, this is null.
		spaceId = getIntent().getStringExtra("spaceid");
		findViewById(R.id.user_category_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through onBackPressed, so any back handling on the activity applies
				// here too.
				onBackPressed();
			}
		});
		pullListView = (PullToRefreshListView) findViewById(R.id.user_category_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		ListView listView = pullListView.getRefreshableView();
		adapter = new CategoryListAdapter(this, categoryList);
		listView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				// A refresh starts again at page 1.
				isRefresh = true;
				page = 1;
				new LoadCategoryListTask(UserCategoryActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// The page goes up before the task runs. After page 1 has loaded, scroll-load asks
				// for page 2.
				page++;
				new LoadCategoryListTask(UserCategoryActivity.this).execute(METHOD);
			}
		});
		// The first page loads through the pull-down path after a 500 ms delay.
		pullListView.doPullRefreshing(true, 500);
	}
}

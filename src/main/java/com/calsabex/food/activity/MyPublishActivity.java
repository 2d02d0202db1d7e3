/*
 * Shows the restaurants this user has published as a pull-to-refresh list backed by publishList. A
 * pull-down resets the page counter to 1 and a scroll to the end raises it. Each load starts a new
 * MyCategoryLoadTask with the server method name. The first load is started from code when the
 * screen opens.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CategoryListAdapter;
import com.calsabex.food.bean.MyCategory;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的发布: the restaurants the user posted (MyCategoryLoadTask).
 */
public class MyPublishActivity extends BaseActivity {

	/**
	 * Server method name passed to every MyCategoryLoadTask started here.
	 */
	private static final String METHOD = "info.usercenter.itempublishlist";

	PullToRefreshListView pullListView;
	ListView listView;
	CategoryListAdapter adapter;
	/**
	 * The list handed to the adapter at creation; the rows shown come from this list object.
	 */
	ArrayList<MyCategory> publishList = new ArrayList<MyCategory>();
	ParentCategoryDao categoryDb;
	/**
	 * Set before each load: true when page 1 is requested again, false when a further page is
	 * requested.
	 */
	boolean isRefresh = true;
	boolean isLoading;
	/**
	 * Counted rather than derived from the list size: pull-down sets it to 1, and each scroll load
	 * adds one (1, 2, 3…).
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish_layout);
		categoryDb = ParentCategoryDao.getInstance(this);
		findViewById(R.id.publish_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pullListView = (PullToRefreshListView) findViewById(R.id.publish_list);
		// Pull-down reloads page 1, and pull-up is off; later pages load by scrolling to the end
		// instead.
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		adapter = new CategoryListAdapter(this, publishList);
		listView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageIndex = 1;
				new MyCategoryLoadTask(MyPublishActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Incremented before the task starts, so the task sees the new number: after page
				// 1 this request asks for page 2.
				pageIndex++;
				new MyCategoryLoadTask(MyPublishActivity.this).execute(METHOD);
			}
		});
		// Starts a pull-down refresh from code, so the first page comes through the same listener
		// a manual pull uses.
		pullListView.doPullRefreshing(true, 500);
	}
}

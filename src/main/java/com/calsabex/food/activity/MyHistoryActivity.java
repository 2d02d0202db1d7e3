/*
 * The restaurant browsing history in a pull-to-refresh list. Each pull-down or scroll-load sets
 * isRefresh and pageIndex, then runs CategoryFavorLoadTask with the history method on this
 * activity's fields. A long press asks for confirmation, then starts RemoveHistoryTask and drops
 * the row locally at once. The first load starts automatically when the screen opens.
 */
package com.calsabex.food.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CategoryFavorAdapter;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.task.RemoveHistoryTask;

import java.util.ArrayList;

/**
 * 浏览记录: the restaurants the user looked at (CategoryFavorLoadTask), removed with a long press (RemoveHistoryTask).
 */
public class MyHistoryActivity extends BaseActivity {

	/**
	 * Passed to CategoryFavorLoadTask, so that shared task loads the history list in this screen.
	 */
	private static final String METHOD = "info.usercenter.itemhistorylist";

	PullToRefreshListView pullListView;
	ListView listView;
	CategoryFavorAdapter adapter;
	ArrayList<CategoryFavor> favorList = new ArrayList<CategoryFavor>();
	ParentCategoryDao categoryDb;
	boolean isRefresh = true;
	/**
	 * Pages count from 1. A scroll-load increments pageIndex before the task runs, so the second
	 * load asks for page 2.
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history_layout);
		categoryDb = ParentCategoryDao.getInstance(this);
		findViewById(R.id.history_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pullListView = (PullToRefreshListView) findViewById(R.id.history_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		adapter = new CategoryFavorAdapter(this, favorList);
		listView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageIndex = 1;
				new CategoryFavorLoadTask(MyHistoryActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				pageIndex++;
				new CategoryFavorLoadTask(MyHistoryActivity.this).execute(METHOD);
			}
		});
		// A long press offers to remove the entry; it leaves the list at once.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the adapter view rather than by indexing favorList
				// directly.
				final CategoryFavor item = (CategoryFavor) parent.getItemAtPosition(position);
				new AlertDialog.Builder(MyHistoryActivity.this).setMessage("是否删除")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The row is removed from the local list right away, without
								// waiting for the task's result, so it disappears even if the
								// server call later fails.
								new RemoveHistoryTask(MyHistoryActivity.this).execute(item.getItemid() + "");
								favorList.remove(item);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		// Opens with an immediate refresh, without any network check.
		pullListView.doPullRefreshing(true, 500);
	}
}

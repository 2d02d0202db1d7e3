/*
 * Lists the user's favourite items page by page through `FavorTopicLoadTask`. The loader uses
 * `pageIndex` and `isRefreshing` to replace or append rows. A confirmed long press sends
 * `RemoveFavTask` with the item id and drops the row from the shown list straight away.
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
import com.calsabex.food.adapter.FavorAdapter;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.task.RemoveFavTask;

import java.util.ArrayList;

/**
 * 我的收藏: the user's favourite restaurants (FavorTopicLoadTask), removed with a long press (RemoveFavTask).
 */
public class FavorTopicActivity extends BaseActivity {

	/**
	 * Method name passed to each `FavorTopicLoadTask`.
	 */
	private static final String METHOD = "info.usercenter.itemfavlist";

	PullToRefreshListView refreshView;
	ListView listView;
	FavorAdapter favorAdapter;
	ArrayList<CategoryFavor> favorTopics = new ArrayList<CategoryFavor>();
	ParentCategoryDao categoryDao;
	/**
	 * Starts true so the first load replaces the list.
	 */
	boolean isRefreshing = true;
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_topic_layout);
		categoryDao = ParentCategoryDao.getInstance(this);
		findViewById(R.id.favor_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		refreshView = (PullToRefreshListView) findViewById(R.id.favor_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		favorAdapter = new FavorAdapter(this, favorTopics);
		listView.setAdapter(favorAdapter);
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				// A refresh always starts again from page 1.
				pageIndex = 1;
				new FavorTopicLoadTask(FavorTopicActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = false;
				// Raised before the task runs, so after page 1 the next scroll load fetches page
				// 2.
				pageIndex++;
				new FavorTopicLoadTask(FavorTopicActivity.this).execute(METHOD);
			}
		});
		// A long press offers to remove the entry; it leaves the list at once.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Final so the dialog's button handler can use the pressed entry.
				final CategoryFavor item = (CategoryFavor) parent.getItemAtPosition(position);
				new AlertDialog.Builder(FavorTopicActivity.this).setMessage("是否删除")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The item id is sent as a string, turned into one by appending
								// "".
								new RemoveFavTask(FavorTopicActivity.this).execute(item.getItemid() + "");
								// The row leaves the shown list without waiting for the task's
								// reply.
								favorTopics.remove(item);
								favorAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		// The first load starts as a refresh after a 500 ms delay.
		refreshView.doPullRefreshing(true, 500);
	}
}

/*
 * Shows a single unpaged list of recommended restaurants. It reloads on pull-down, on the search
 * button and after a comment is written. Every reload goes through the pull-down listener, which
 * sets isRefresh and starts a RecommendLoadTask with this activity and the recommend method name.
 * Tapping a row opens CateringDetailActivity with the row's item id and the category this screen
 * was started with.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CateringListAdapter;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 为你推荐: the restaurants the user opened, those near them and the popular ones, in one list
 * (RecommendLoadTask); a row opens the restaurant, its action the comment screen.
 */
public class RecommendListActivity extends BaseActivity {

	/**
	 * Server method name passed as the load task's only execute argument.
	 */
	static final String RECOMMEND_METHOD = "info.item.recommend";

	ParentCategory category;
	CateringListAdapter adapter;
	/**
	 * Defaults to false but is set to true before every load, since this list never loads a next
	 * page.
	 */
	boolean isRefresh;
	List<CateringListItem> items = new ArrayList<CateringListItem>();
	ListView listView;
	PullToRefreshListView refreshView;
	/**
	 * Empty until the search button is pressed; it stays in use for later reloads until another
	 * search replaces it.
	 */
	String searchKey = "";
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		searchEdit = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a key made only of spaces becomes empty.
				searchKey = searchEdit.getText().toString().trim();
				refreshView.doPullRefreshing(true, 0);
			}
		});
		refreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		// Scroll loading is off, so onPullUpToRefresh is never needed and stays empty.
		refreshView.setScrollLoadEnabled(false);
		listView = refreshView.getRefreshableView();
		adapter = new CateringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecommendListActivity.this, CateringDetailActivity.class);
				// The tapped position indexes items directly.
				intent.putExtra("itemid", items.get(position).getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				new RecommendLoadTask(RecommendListActivity.this).execute(RECOMMEND_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			}
		});
		refreshView.doPullRefreshing(true, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A comment was written: the list reloads.
		if (requestCode == CateringDetailActivity.REQUEST_COMMENT && resultCode == RESULT_OK) {
			refreshView.doPullRefreshing(true, 0);
		}
	}
}

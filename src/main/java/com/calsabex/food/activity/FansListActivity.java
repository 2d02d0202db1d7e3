/*
 * Shows one user's follow or fan list, paged. Both kinds use the same method name; `type` and
 * `userId` come from the intent. A pull-down resets to page 1 and `isRefreshing`. A scroll to the
 * end raises `pageIndex` and appends through `FansLoadTask`. Tapping a row opens that person's
 * `UserInfoActivity` by uid.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.FansListAdapter;
import com.calsabex.food.bean.Fans;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A user's follows (extra "type" "1") or fans (type "2"), extra "spaceid" = the user's uid, loaded
 * by FansLoadTask; a row opens that user's page.
 */
public class FansListActivity extends BaseActivity {

	/**
	 * One method name serves both follows and fans.
	 */
	private static final String METHOD = "yorkbbs.users.attention";

	PullToRefreshListView refreshView;
	ListView listView;
	FansListAdapter fansAdapter;
	ArrayList<Fans> fans = new ArrayList<Fans>();
	/**
	 * Starts true so the first load counts as a refresh of page 1.
	 */
	boolean isRefreshing = true;
	int pageIndex = 1;
	String type;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_list_layout);
		type = getIntent().getStringExtra("type");
		userId = getIntent().getStringExtra("spaceid");
		((TextView) findViewById(R.id.fans_title)).setText("1".equals(type) ? "关注" : "粉丝");
		findViewById(R.id.fans_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		refreshView = (PullToRefreshListView) findViewById(R.id.fans_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		fansAdapter = new FansListAdapter(this, fans);
		listView.setAdapter(fansAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's entry comes from the adapter at that position and must be a `Fans`.
				Fans f = (Fans) parent.getItemAtPosition(position);
				Intent intent = new Intent(FansListActivity.this, UserInfoActivity.class);
				intent.putExtra("spaceid", f.getUid());
				startActivity(intent);
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = true;
				// A refresh always starts again from page 1.
				pageIndex = 1;
				new FansLoadTask(FansListActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = false;
				// The page is raised before the task runs, so each scroll load asks for the next
				// page.
				pageIndex++;
				new FansLoadTask(FansListActivity.this).execute(METHOD);
			}
		});
		// The first load starts as a refresh after a 500 ms delay.
		refreshView.doPullRefreshing(true, 500);
	}
}

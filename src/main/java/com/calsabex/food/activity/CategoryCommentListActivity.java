package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CommentAdapter;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest comments of an item in one page (extras "itemid" and "imgbaseurl"); pull down to
 * reload.
 */
public class CategoryCommentListActivity extends BaseActivity {

	String itemId;
	boolean isRefresh;
	int page = 1;
	List<YPMSGItem> commentList = new ArrayList<YPMSGItem>();
	BaseAdapter commentAdapter;
	PullToRefreshListView pullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		itemId = getIntent().getStringExtra("itemid");
		findViewById(R.id.comment_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_pull_list);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(false);
		ListView listView = pullRefreshListView.getRefreshableView();
		commentAdapter = new CommentAdapter(this, commentList, getIntent().getStringExtra("imgbaseurl"));
		listView.setAdapter(commentAdapter);
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				new CommentListTask2(CategoryCommentListActivity.this).execute(CateringCommentListActivity.LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		pullRefreshListView.doPullRefreshing(true, 500);
	}
}

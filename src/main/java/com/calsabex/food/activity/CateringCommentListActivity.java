/*
 * Lists a restaurant's comments in a pull-to-refresh list. A pull-down sets isRefresh to true and
 * page to 1. Scroll loading sets isRefresh to false and works out the next page from how many
 * comments are held. Both then start CommentListTask with LIST_METHOD. isRefresh and page are set
 * before each task starts, and commentList is the list CommentAdapter draws from.
 */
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
 * All comments of a restaurant, 20 a page (extras "itemid" and "imgbaseurl", the prefix of the
 * comment photos).
 */
public class CateringCommentListActivity extends BaseActivity {

	/**
	 * The method name every request is started with.
	 */
	static final String LIST_METHOD = "info.comment.list";

	String itemId;
	boolean isRefresh;
	int page = 1;
	List<YPMSGItem> commentList = new ArrayList<YPMSGItem>();
	BaseAdapter commentAdapter;
	PullToRefreshListView refreshListView;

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
		refreshListView = (PullToRefreshListView) findViewById(R.id.comment_pull_list);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		// More pages load by scrolling to the end, not by pulling up.
		refreshListView.setScrollLoadEnabled(true);
		ListView listView = refreshListView.getRefreshableView();
		// The "imgbaseurl" extra is the prefix the adapter gets for the comment photos.
		commentAdapter = new CommentAdapter(this, commentList, getIntent().getStringExtra("imgbaseurl"));
		listView.setAdapter(commentAdapter);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				new CommentListTask(CateringCommentListActivity.this).execute(new String[]{LIST_METHOD});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The next page comes from the count held, at 20 a page. 40 comments give 40 / 20
				// + 1 = 3, while 35 give 35 / 20 + 1 = 2, so a partial last page is requested
				// again.
				page = commentList.size() / 20 + 1;
				new CommentListTask(CateringCommentListActivity.this).execute(new String[]{LIST_METHOD});
			}
		});
		// Starts the first load when the screen opens.
		refreshListView.doPullRefreshing(true, 500);
	}
}

/*
 * Shows the user's notices as a pull-to-refresh list, optionally limited to one topic by the
 * "topicid" extra. Pull-down resets the page to 1 and scroll loads raise it by one. Each load
 * starts a NoticeListTask with the server method name. The first load is started from code when
 * the screen opens.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.NoticeListAdapter;
import com.calsabex.food.bean.Notice;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 提醒: who followed, mentioned, replied to or liked the user, 15 a page (NoticeListTask); extra
 * "topicid" keeps the notices of one topic. A sender's name opens their page.
 */
public class NoticeListActivity extends BaseActivity {

	/**
	 * Server method name passed to each NoticeListTask.
	 */
	private static final String METHOD = "yorkbbs.users.notice.list";

	PullToRefreshListView pullToRefreshView;
	ListView listView;
	NoticeListAdapter adapter;
	ArrayList<Notice> noticeList = new ArrayList<Notice>();
	/**
	 * True for a page-1 reload and false for a following page; set before each task starts.
	 */
	boolean refreshing = true;
	/**
	 * Counted, not derived from the list size: 1 after a pull-down, then 2, 3… per scroll load.
	 */
	int page = 1;
	String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list_layout);
		// Null when the intent carries no "topicid" extra.
		topicId = getIntent().getStringExtra("topicid");
		findViewById(R.id.notice_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.notice_list);
		pullToRefreshView.setPullRefreshEnabled(true);
		// Pull-up is off; further pages come from scroll-to-end loading.
		pullToRefreshView.setPullLoadEnabled(false);
		pullToRefreshView.setScrollLoadEnabled(true);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new NoticeListAdapter(this, noticeList);
		listView.setAdapter(adapter);
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = true;
				page = 1;
				new NoticeListTask(NoticeListActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = false;
				// Raised before the task starts, so the task asks for the next page.
				page++;
				new NoticeListTask(NoticeListActivity.this).execute(METHOD);
			}
		});
		// Starts the first load through the pull-down listener, as a manual pull would.
		pullToRefreshView.doPullRefreshing(true, 500);
	}
}

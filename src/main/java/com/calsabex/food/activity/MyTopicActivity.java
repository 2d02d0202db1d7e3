/*
 * Lists one user's topics as a pull-to-refresh list, with the uid taken from the "spaceid" extra.
 * Pull-down sets the page to 1 and scroll loads advance it by one. Every load starts a
 * TopicLoadTask with the server method name. Tapping a row opens TopicDetailActivity with that
 * topic's ids and the topic itself.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.TopicListAdapter2;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A user's topics (extra "spaceid" = the user's uid), 20 a page, loaded by TopicLoadTask; a row
 * opens the topic.
 */
public class MyTopicActivity extends BaseActivity {

	/**
	 * Server method name passed to each TopicLoadTask.
	 */
	static final String METHOD = "yorkbbs.topic.showtopicbyuid";

	/**
	 * Null when the starting intent has no "spaceid" extra.
	 */
	String userId;
	/**
	 * True for a page-1 reload, false for a following page; set before each task starts.
	 */
	boolean isRefresh = true;
	/**
	 * Starts at 1 and grows by one per scroll load; a pull-down puts it back to 1.
	 */
	int pageIndex = 1;
	ArrayList<Topic> topicList = new ArrayList<Topic>();
	TopicListAdapter2 adapter;
	ListView listView;
	PullToRefreshListView pullListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_topic_layout);
		userId = getIntent().getStringExtra("spaceid");
		findViewById(R.id.my_topic_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pullListView = (PullToRefreshListView) findViewById(R.id.my_topic_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		// Pull-up is off, so further pages come only from scroll-to-end loading.
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		adapter = new TopicListAdapter2(this, topicList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as the topicList index, which matches the rows
				// while the list view has no header rows.
				Topic topic = topicList.get(position);
				Intent intent = new Intent(MyTopicActivity.this, TopicDetailActivity.class);
				intent.putExtra("fid", topic.getFid());
				intent.putExtra("tid", topic.getTid());
				// Passing the Topic object itself compiles only because Topic is Serializable or
				// Parcelable; fid and tid are also sent as separate extras.
				intent.putExtra("topic", topic);
				startActivity(intent);
			}
		});
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				pageIndex = 1;
				new TopicLoadTask(MyTopicActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// Raised before the task starts, so the task requests the next page number.
				pageIndex++;
				new TopicLoadTask(MyTopicActivity.this).execute(METHOD);
			}
		});
		// Loads the first page through the pull-down listener, the same way a manual pull does.
		pullListView.doPullRefreshing(true, 500);
	}
}

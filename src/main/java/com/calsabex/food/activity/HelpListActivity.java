/*
 * Lists the posts of one category in a pull-to-refresh list. page and isRefresh are set before
 * each HelpListLoadTask run: a pull-down resets them and removes the footer, while a scroll-load
 * moves to the next page. The search button stores a trimmed key and starts a refresh, so the key
 * persists across all following loads. A row opens the post with the same category; publish
 * requires a stored session.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.adapter.EventListAdapter2;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

/**
 * 求助 / 失物招领: the posts of the intent's "category", 20 a page, with pull-down refresh, scroll
 * load and a search key. A row opens the post; 发布 opens the form (login first).
 */
public class HelpListActivity extends Activity implements View.OnClickListener {

	/**
	 * The method name every load in this screen passes to HelpListLoadTask.
	 */
	static final String LIST_METHOD = "info.item.list";

	ParentCategory category;
	/**
	 * searchKey keeps its last searched value until the next search, including an empty value that
	 * clears it.
	 */
	String categoryId, searchKey = "";
	boolean isRefresh;
	/**
	 * Pages count from 1. A scroll-load increments page before the task starts, so the first
	 * scroll-load after a refresh asks for page 2.
	 */
	int page = 1;

	ArrayList<EventListItem> eventList = new ArrayList<EventListItem>();
	EventListAdapter2 adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView pullView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		categoryId = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		pullView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullView.setPullRefreshEnabled(true);
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		listView = pullView.getRefreshableView();
		// The no-more footer is built here but not attached. This class only ever removes it, on
		// pull-down, so a fresh list never starts with the footer showing.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new EventListAdapter2(this, eventList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position at or past the end of the data, such as the footer row when it is
				// attached, is ignored.
				if (position < eventList.size()) {
					Intent intent = new Intent(HelpListActivity.this, HelpDetailActivity.class);
					intent.putExtra("itemid", eventList.get(position).getItemid());
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		});
		pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				page = 1;
				listView.removeFooterView(footerView);
				new HelpListLoadTask(HelpListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				page++;
				new HelpListLoadTask(HelpListActivity.this).execute(LIST_METHOD);
			}
		});
		// The first load starts on open with no network check, unlike ForumTopicActivity.
		pullView.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_search:
			searchKey = searchEdit.getText().toString().trim();
			// A zero delay makes the search take effect at once, through a full refresh that
			// restarts from page 1.
			pullView.doPullRefreshing(true, 0);
			break;
		case R.id.btnPublish:
			// A missing session sends the user to log in instead of the form; after logging in,
			// the user must tap publish again.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, HelpEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

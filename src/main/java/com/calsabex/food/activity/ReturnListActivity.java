/*
 * Keeps the trip list's paging state in fields that each ReturnListTask run uses. Pull-down sets
 * refresh, resets page to 1 and drops the footer. Scroll load clears refresh and advances page.
 * Both start a fresh task with LIST_METHOD. The first load and the search button both go through
 * doPullRefreshing, so every reload takes the pull-down path. Row taps and the publish button pass
 * the same category object on to the detail and edit screens.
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
import com.calsabex.food.adapter.EventListAdapter4;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

/**
 * 回国机票 (returns): the trips of the intent's "category", 20 a page, with pull-down refresh, scroll
 * load and a search key. A row opens the trip; 发布 opens the form (login first).
 */
public class ReturnListActivity extends Activity implements View.OnClickListener {

	/**
	 * Method name passed as the single execute argument of every ReturnListTask.
	 */
	static final String LIST_METHOD = "info.item.list";

	ParentCategory category;
	String cid, searchKey = "";
	/**
	 * True for a page-1 reload and false for a next-page load. It is set just before each task
	 * starts; together with page it is the only paging state the listeners change.
	 */
	boolean refresh;
	int page = 1;

	ArrayList<EventListItem> eventItems = new ArrayList<EventListItem>();
	EventListAdapter4 adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView refreshView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// The category extra must be present: without it category is null and getCid throws here.
		cid = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		refreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		// Built once and removed on every pull-down, so each refresh starts without the no-more
		// footer.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new EventListAdapter4(this, eventItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap can land past the loaded rows, for example on the footer. Only an index
				// inside eventItems opens a trip.
				if (position < eventItems.size()) {
					Intent intent = new Intent(ReturnListActivity.this, ReturnDetailActivity.class);
					intent.putExtra("itemid", eventItems.get(position).getItemid());
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refresh = true;
				page = 1;
				listView.removeFooterView(footerView);
				new ReturnListTask(ReturnListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refresh = false;
				// page advances before the task runs, so the first scroll load after page 1 asks
				// for page 2.
				page++;
				new ReturnListTask(ReturnListActivity.this).execute(LIST_METHOD);
			}
		});
		// The first load takes the same pull-down path as a user refresh, so it starts at page 1
		// with refresh set.
		refreshView.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_search:
			// The trimmed key is stored before the reload, so page 1 already uses it; an empty box
			// clears the search.
			searchKey = searchEdit.getText().toString().trim();
			refreshView.doPullRefreshing(true, 0);
			break;
		case R.id.btnPublish:
			// An empty stored session means nobody is logged in, so the login screen opens in
			// place of the form.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, ReturnEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

/*
 * Shows a paged, searchable list of places in one category and opens a detail screen for a tapped
 * row. The refresh listener sets isRefresh and page, then starts PickListLoadTask with the item
 * list method. The other query fields (cid, searchKey, areaId, distance, order) are kept on the
 * activity. Of these, only cid and searchKey are ever changed here. A search key returned by
 * YPSearchActivity replaces the old one and restarts the list from page 1 through the same
 * pull-down path.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.YPListAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.YPListItem;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 社区服务: the places of a community category (parent 2), page by page (PickListLoadTask), with
 * a search; a row opens the place.
 */
public class PickListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * true for a pull-down load of page 1, false for a scroll load of the next page.
	 */
	boolean isRefresh = true;
	int page = 1;
	String cid;
	/**
	 * Empty until a search screen returns a key; a later search replaces it.
	 */
	String searchKey = "";
	boolean isSearch;
	/**
	 * areaId, distance and order keep these defaults ("0", 0, 0); nothing in this class changes
	 * them.
	 */
	String areaId = "0";
	int distance;
	int order;
	ArrayList<YPListItem> items = new ArrayList<YPListItem>();
	BaseAdapter adapter;
	ListView listView;
	PullToRefreshListView refreshView;
	private ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_list);
		AppGl.getInstance().addActivity(this);
		// The category extra is required: without it, getCid throws a NullPointerException before
		// any view is set up.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		cid = category.getCid();
		((TextView) findViewById(R.id.pick_list_title)).setText(category.getName());
		findViewById(R.id.pick_list_back).setOnClickListener(this);
		findViewById(R.id.pick_list_search).setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.pick_list_refresh);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		adapter = new YPListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PickListActivity.this, YPDetailActivity.class);
				// The tapped position is used directly as an index into items, and the category
				// travels on to the detail screen.
				intent.putExtra("itemid", items.get(position).getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				page = 1;
				new PickListLoadTask(PickListActivity.this).execute("info.item.list");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// Incremented before the task starts, so the first scroll load asks for page 2.
				page++;
				new PickListLoadTask(PickListActivity.this).execute("info.item.list");
			}
		});
		refreshView.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_list_back:
			finish();
			break;
		case R.id.pick_list_search:
			// Request code 0 is the one onActivityResult checks for a returned search key.
			startActivityForResult(new Intent(this, YPSearchActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// A cancelled search (any result but RESULT_OK) leaves the key and the list as they
			// were.
			searchKey = data.getStringExtra("skey");
			refreshView.doPullRefreshing(true, 500);
		}
	}
}

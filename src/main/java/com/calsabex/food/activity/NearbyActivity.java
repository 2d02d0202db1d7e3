/*
 * Lists people near the user as a pull-to-refresh list, filtered by gender, 20 a page. Pull-down
 * asks for page 1. A scroll load works out the next page from how many rows are held. Each load
 * starts a NearbyListTask with the server method name. The gender buttons change the filter and
 * reload. The clear button starts ModifyLocationTask.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.NearByListAdapter;
import com.calsabex.food.bean.NearBy;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 附近的人: the users last seen near my position (NearbyListTask, 20 a page), all or by gender; the
 * list loads once the location client has a fix (NearbyLocationListener). "清除位置" removes my
 * position (ModifyLocationTask).
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Server method name given to every NearbyListTask.
	 */
	static final String NEARBY_METHOD = "yorkbbs.users.nearby";

	NearByListAdapter adapter;
	double latitude, longitude;
	/** "" all, "1" men, "2" women. */
	String gender = "";
	ListView listView;
	boolean locateOnce = true;
	ArrayList<NearBy> nearbyItems = new ArrayList<NearBy>();
	/**
	 * Page number read by NearbyListTask; pull-down sets it to 1, and scroll loads compute it from
	 * the list size.
	 */
	int page = 1;
	/**
	 * True for a page-1 reload and false for a following page; set before each task starts.
	 */
	boolean refreshing;
	PullToRefreshListView pullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_clear_location).setOnClickListener(this);
		findViewById(R.id.btn_gender_all).setOnClickListener(this);
		findViewById(R.id.btn_gender_male).setOnClickListener(this);
		findViewById(R.id.btn_gender_female).setOnClickListener(this);
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullToRefreshView.setPullRefreshEnabled(true);
		pullToRefreshView.setPullLoadEnabled(false);
		pullToRefreshView.setScrollLoadEnabled(true);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new NearByListAdapter(this, nearbyItems);
		listView.setAdapter(adapter);
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = true;
				page = 1;
				new NearbyListTask(NearbyActivity.this).execute(NEARBY_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = false;
				// Next page from the rows held: 20 rows give page 2, and 0 rows give page 1.
				page = nearbyItems.size() / 20 + 1;
				new NearbyListTask(NearbyActivity.this).execute(NEARBY_METHOD);
			}
		});
		// Unlike the sibling lists, onCreate starts no pull refresh itself; it hands a
		// NearbyLocationListener for this activity to the location client.
		AppGl.getInstance().locationClient.b(new NearbyLocationListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_clear_location) {
			// Only the position is removed; the list on screen is not reloaded here.
			new ModifyLocationTask(this).execute();
		} else {
			// Every id other than back, clear, male and female maps to "" (all), so the "all"
			// button needs no case of its own.
			gender = id == R.id.btn_gender_male ? "1" : id == R.id.btn_gender_female ? "2" : "";
			// A delay of 0 reloads page 1 at once with the new gender filter.
			pullToRefreshView.doPullRefreshing(true, 0);
		}
	}
}

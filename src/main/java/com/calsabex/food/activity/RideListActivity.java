/*
 * Lists the rides of one category. Every filter and paging value lives in a field that each
 * RideListTask run uses. Each of the three popup buttons maps its chosen row to a request value:
 * status through STATUSES, type as position minus one, start time through START_DAYS. It then
 * calls choose, which marks the row and reloads through the pull-down path. Filters, search and
 * the first load all reload the same way, so any change starts again at page 1. Scroll load only
 * advances page.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.RideListAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.RideListItem;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.popupbtn.PopupButton;
import com.calsabex.food.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;

/**
 * 拼车: the rides of "category", 20 a page (RideListTask), with pull-down refresh and scroll load;
 * filters for ride status (车找人 1 / 人找车 0), ride type and start time, and a search key. A row
 * opens the ride; the add button opens the posting form (login first).
 */
public class RideListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Method name passed as the execute argument of every RideListTask.
	 */
	static final String LIST_METHOD = "info.item.list";
	/** ridestatus of the rows of the status popup. */
	static final int[] STATUSES = {1, 0};
	/** starttime (days ahead, 0 = any) of the rows of the start-time popup. */
	static final int[] START_DAYS = {0, 1, 2, 7, 30};

	ParentCategory category;
	boolean isRefresh;
	/**
	 * rideStatus starts at 1, the value of status row 0. rideType starts at -1, meaning every
	 * type, and startTime at 0, meaning any time. Nothing in this class changes order from 0.
	 */
	int page = 1, order, startTime, rideStatus = 1, rideType = -1;
	String cid, searchKey = "";

	ArrayList<RideListItem> rides = new ArrayList<RideListItem>();
	BaseAdapter adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView pullListView;

	PopupButton statusButton, typeButton, startTimeButton;
	PopupTextAdapter statusAdapter, typeAdapter, startTimeAdapter;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		cid = category.getCid();
		// A category with no name keeps the title the layout already shows.
		if (!TextUtils.isEmpty(category.getName())) ((TextView) findViewById(R.id.tv_title)).setText(category.getName());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		statusButton = (PopupButton) findViewById(R.id.btn_ride_status);
		statusAdapter = popup(statusButton, R.array.ride_status_labels);
		statusButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes STATUSES directly, so row 0 sends 1 and row 1 sends 0. A label
				// array longer than STATUSES would throw on its extra rows.
				rideStatus = STATUSES[position];
				choose(statusButton, statusAdapter, position);
			}
		});
		typeButton = (PopupButton) findViewById(R.id.btn_ride_type);
		typeAdapter = popup(typeButton, R.array.ride_type_labels);
		typeButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is every type (-1, not sent); the others are ridetypes 0, 1, 2.
				rideType = position - 1;
				choose(typeButton, typeAdapter, position);
			}
		});
		startTimeButton = (PopupButton) findViewById(R.id.btn_start_time);
		startTimeAdapter = popup(startTimeButton, R.array.travel_start_labels);
		startTimeButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// START_DAYS is indexed by row. For example, row 3 sends 7 days ahead and row 0
				// sends 0, meaning any time.
				startTime = START_DAYS[position];
				choose(startTimeButton, startTimeAdapter, position);
			}
		});

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new RideListAdapter(this, rides);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer, or anywhere past the loaded rides, do nothing.
				if (position >= rides.size()) return;
				Intent intent = new Intent(RideListActivity.this, RideDetailActivity.class);
				intent.putExtra("itemid", rides.get(position).getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				page = 1;
				// The no-more footer is taken off on every refresh, so a fresh page 1 starts
				// without it.
				listView.removeFooterView(footerView);
				new RideListTask(RideListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// page advances before the task starts, for example from 1 to 2 on the first
				// scroll load.
				page++;
				new RideListTask(RideListActivity.this).execute(LIST_METHOD);
			}
		});
		// The first load runs through onPullDownToRefresh like any refresh, so page, isRefresh and
		// the footer start consistent.
		pullListView.doPullRefreshing(true, 500);
	}

	/**
	 * Fills a popup button from a string-array resource, using the shared row layout and
	 * drawables. It returns the adapter because choose needs it to mark and read the chosen row.
	 */
	private PopupTextAdapter popup(PopupButton button, int labels) {
		PopupTextAdapter popupAdapter = new PopupTextAdapter(this, R.layout.popup_btn_lv_item, getResources().getStringArray(labels),
				R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
		button.setAdapter(popupAdapter);
		return popupAdapter;
	}

	/** Shows the chosen label, closes the popup and reloads page 1. */
	private void choose(PopupButton button, PopupTextAdapter popupAdapter, int position) {
		// The row is marked before its label is copied, so the button's text and the popup's
		// highlight always name the same row.
		popupAdapter.setSelectedIndex(position);
		button.setText(popupAdapter.getItem(position));
		button.hidePopup();
		// The caller has already stored the new filter value, so this page-1 reload is the first
		// one to use it.
		pullListView.doPullRefreshing(true, 0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// Stored before the reload; an empty box sends an empty key, which clears the search.
			searchKey = searchEdit.getText().toString().trim();
			pullListView.doPullRefreshing(true, 0);
			break;
		case R.id.btn_add:
			// Posting needs a stored session; without one the login screen opens instead.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, RideEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

/*
 * Lists the trips of the category from the "category" extra, page by page through
 * LoadEventListTask. Pull-down resets to page 1, and scroll-load asks for the next page. Filters
 * update travelType, startTime or searchKey, then call choose() or doPullRefreshing, so every
 * filter change reloads from page 1. The type popup gets its adapter only in showTravelTypes, once
 * LoadTravelTypesTask has filled travelTypes. Tapping a row opens TravelDetailActivity. The add
 * button opens TravelEditActivity, or LoginActivity when no session is stored.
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
import com.calsabex.food.adapter.EventListAdapter3;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.popupbtn.PopupButton;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;
import com.calsabex.food.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;

/**
 * 结伴出游: the trips of "category", 20 a page (LoadEventListTask), with pull-down refresh and
 * scroll load; filters for travel type (LoadTravelTypesTask, info.traveltype), start time and a
 * search key. A row opens the trip; the add button opens the posting form (login first).
 */
public class TravelListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The server method name given to every LoadEventListTask this screen starts.
	 */
	static final String LIST_METHOD = "info.item.list";

	ParentCategory category;
	/**
	 * Set to true on pull-down and false on scroll-load, just before each LoadEventListTask
	 * starts.
	 */
	boolean isRefresh;
	/**
	 * page starts at 1, and each scroll-load adds one. travelType -1 stands for every type.
	 */
	int page = 1, order, startTime, travelType = -1;
	/**
	 * An empty key applies no search filter. It changes only when the search button is pressed.
	 */
	String categoryId, searchKey = "";

	ArrayList<EventListItem> eventList = new ArrayList<EventListItem>();
	BaseAdapter adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView pullListView;

	ArrayList<DiscountType> travelTypes;
	PopupButton typeButton, startTimeButton;
	PopupButtonAdapter<DiscountType> typeAdapter;
	PopupTextAdapter startTimeAdapter;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// The "category" extra is required: getCid is called on it with no null check.
		categoryId = category.getCid();
		// When the category has no name, the layout's own title text stays.
		if (!TextUtils.isEmpty(category.getName())) ((TextView) findViewById(R.id.tv_title)).setText(category.getName());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		typeButton = (PopupButton) findViewById(R.id.btn_travel_type);
		typeButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is every type (key -1, not sent).
				travelType = Integer.parseInt(travelTypes.get(position).getKey());
				typeAdapter.setSelectedIndex(position);
				choose(typeButton, travelTypes.get(position).getValue());
			}
		});
		startTimeButton = (PopupButton) findViewById(R.id.btn_start_time);
		startTimeAdapter = new PopupTextAdapter(this, R.layout.popup_btn_lv_item, getResources().getStringArray(R.array.travel_start_labels),
				R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
		startTimeButton.setAdapter(startTimeAdapter);
		startTimeButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes RideListActivity.START_DAYS. The travel_start_labels array
				// must therefore have no more entries than START_DAYS.
				startTime = RideListActivity.START_DAYS[position];
				startTimeAdapter.setSelectedIndex(position);
				choose(startTimeButton, startTimeAdapter.getItem(position));
			}
		});

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		// The "no more" footer is created here but not added to the list. Pull-down removes it
		// again before each reload.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new EventListAdapter3(this, eventList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at positions past the loaded trips, such as a footer row, are ignored.
				if (position >= eventList.size()) return;
				Intent intent = new Intent(TravelListActivity.this, TravelDetailActivity.class);
				intent.putExtra("itemid", eventList.get(position).getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				// A refresh restarts at page 1 and takes the "no more" footer off, so a stale
				// end-of-list marker does not stay over the new results.
				isRefresh = true;
				page = 1;
				listView.removeFooterView(footerView);
				new LoadEventListTask(TravelListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// The page number goes up before the task runs. After page 1 has loaded, the first
				// scroll-load asks for page 2.
				page++;
				new LoadEventListTask(TravelListActivity.this).execute(LIST_METHOD);
			}
		});
		// The types load alongside the first page. Until showTravelTypes runs, the type button has
		// no adapter.
		new LoadTravelTypesTask(this).execute();
		// The first page loads through the pull-down path after a 500 ms delay, so it uses the
		// same reset as a manual refresh.
		pullListView.doPullRefreshing(true, 500);
	}

	/** The type popup: travelTypes, "全部类别" first. */
	void showTravelTypes() {
		// travelTypes must already be filled. Its order gives the popup rows, and the click
		// handler indexes the same list by position.
		typeAdapter = new PopupButtonAdapter<DiscountType>(this, R.layout.popup_btn_lv_item, travelTypes,
				R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
		typeButton.setAdapter(typeAdapter);
	}

	/** Shows the chosen label, closes the popup and reloads page 1. */
	private void choose(PopupButton button, String label) {
		button.setText(label);
		button.hidePopup();
		// A delay of 0 reloads at once, through the pull-down path, so page goes back to 1.
		pullListView.doPullRefreshing(true, 0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// Pressing search with an empty box clears the key and reloads without the search
			// filter.
			searchKey = searchEdit.getText().toString().trim();
			pullListView.doPullRefreshing(true, 0);
			break;
		case R.id.btn_add:
			// Posting needs a stored session; without one the login screen opens instead.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, TravelEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

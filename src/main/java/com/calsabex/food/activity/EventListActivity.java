/*
 * Lists a category's events with filters and paging. Area, sort order and search key are held in
 * fields, and each change triggers `doPullRefreshing`, which reloads page 1. Scrolling to the end
 * raises `pageIndex` and loads the next page. `EventListLoadTask` reads these fields plus
 * `isRefreshing` to decide between replacing and appending rows. Rows open `EventDetailActivity`,
 * and 发布 opens `EventEditActivity` only with a session.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.adapter.EventListAdapter;
import com.calsabex.food.bean.CategoryArea;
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
import java.util.List;

/**
 * 活动: the events of the intent's "category", 20 a page, with pull-down refresh and scroll load,
 * an area grid (AreaLoadTask), a sort order and a search key. A row opens the event; 发布 opens the
 * form (login first).
 */
public class EventListActivity extends Activity implements View.OnClickListener {

	/**
	 * Method name passed to every `EventListLoadTask`, both for refresh and for the next page.
	 */
	static final String LIST_METHOD = "info.item.list";

	ParentCategory category;
	/**
	 * `areaId` "0" and an empty `searchKey` are the unfiltered starting state.
	 */
	String categoryId, areaId = "0", searchKey = "";
	/**
	 * `isRefreshing` is true for a page-1 reload and false when a further page is appended.
	 */
	boolean isRefreshing, searching;
	/**
	 * `sortOrder` is the index of the chosen label in `community_order_labels`.
	 */
	int pageIndex = 1, distance, sortOrder;

	ArrayList<EventListItem> events = new ArrayList<EventListItem>();
	EventListAdapter eventAdapter;
	ListView listView;
	View footerView;
	PullToRefreshListView refreshView;

	List<CategoryArea> areaList;
	PopupButtonAdapter<CategoryArea> areaAdapter;
	GridView areaGridView;
	private TextView areaButton;
	private PopupButton orderButton;
	private PopupTextAdapter orderAdapter;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// A "category" extra is required, since `getCid` on a missing one throws.
		categoryId = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		areaButton = (TextView) findViewById(R.id.btn_area);
		areaButton.setOnClickListener(this);
		areaGridView = (GridView) findViewById(R.id.area_grid);
		areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An area pick sets the filter, marks and labels the choice, closes the grid and
				// reloads from page 1 at once.
				CategoryArea area = areaList.get(position);
				areaId = area.getAreaid();
				areaAdapter.setSelectedIndex(position);
				areaButton.setText(area.getEnname());
				areaGridView.setVisibility(View.GONE);
				refreshView.doPullRefreshing(true, 0);
			}
		});
		orderButton = (PopupButton) findViewById(R.id.btn_order);
		orderAdapter = new PopupTextAdapter(this, R.layout.popup_pbtn_item,
				getResources().getStringArray(R.array.community_order_labels), R.drawable.popup_left_icon, R.drawable.popup_left_item);
		orderButton.setAdapter(orderAdapter);
		// The first label is shown at start, matching the initial `sortOrder` of 0.
		orderButton.setText(orderAdapter.getItem(0));
		orderButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label's position itself is the sort value used from now on.
				sortOrder = position;
				orderAdapter.setSelectedIndex(position);
				orderButton.setText(orderAdapter.getItem(position));
				orderButton.hidePopup();
				refreshView.doPullRefreshing(true, 0);
			}
		});

		refreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		// Footer used to show that no more pages exist; a refresh removes it.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		eventAdapter = new EventListAdapter(this, events);
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the event count, such as a footer row, open nothing.
				if (position < events.size()) {
					Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
					intent.putExtra("itemid", events.get(position).getItemid());
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = true;
				// Page 1 is reloaded and the no-more footer dropped, so a list that had run out
				// can page again.
				pageIndex = 1;
				listView.removeFooterView(footerView);
				new EventListLoadTask(EventListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = false;
				// The page is raised before the task runs, so after page 1 a scroll load fetches
				// page 2.
				pageIndex++;
				new EventListLoadTask(EventListActivity.this).execute(LIST_METHOD);
			}
		});

		// Areas load alongside the list; the first list refresh starts after a 500 ms delay.
		new AreaLoadTask(this).execute();
		refreshView.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_area:
			// The area button toggles the grid open and shut.
			areaGridView.setVisibility(areaGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_search:
			// The trimmed key is kept even when empty, which searches without a key; the list then
			// reloads from page 1.
			searchKey = searchEdit.getText().toString().trim();
			refreshView.doPullRefreshing(true, 0);
			break;
		case R.id.btnPublish:
			// Without a session the user is sent to login, and the form is not opened.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, EventEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

/*
 * Lists the rentals of one category with area, type and search filters, paging, and a login-gated
 * add button. Every filter change, search or pull-down goes through doPullRefreshing. Its listener
 * sets refresh, resets page to 1 and removes the no-more footer before starting RentalListTask.
 * Scrolling to the end instead increments page and keeps the footer. areaId, types and searchKey
 * keep their values across reloads until they are changed. LoadAreasTask runs once, alongside the
 * first load, to supply the area popup.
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
import com.calsabex.food.adapter.RentalListAdapter;
import com.calsabex.food.bean.CategoryArea;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.RentalListItem;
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
 * 租房: the rentals of "category", 20 a page (RentalListTask), with pull-down refresh and scroll
 * load; filters for area (LoadAreasTask), supply/need and a search key. A row opens the rental; the
 * add button opens the posting form (login first).
 */
public class RentalListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Server method name passed as the list task's only execute argument.
	 */
	static final String LIST_METHOD = "info.item.list";
	/** types sent for the rows of the type popup ("" = all). */
	static final String[] TYPES = {"", "supply", "need"};

	ParentCategory category;
	/**
	 * true for a pull-down load of page 1, false for a scroll load of the next page.
	 */
	boolean refresh;
	/**
	 * page starts at 1; distance and order stay 0, since nothing here changes them.
	 */
	int page = 1, distance, order;
	/**
	 * areaId "0" until an area is picked, types "" (all) until a type is picked, searchKey ""
	 * until a search.
	 */
	String cid, areaId = "0", searchKey = "", types = "";

	ArrayList<RentalListItem> rentalItems = new ArrayList<RentalListItem>();
	BaseAdapter adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView refreshView;

	/**
	 * Not set in onCreate; the area click handler indexes areaList by row position, so it must
	 * hold the same rows, in the same order, as the area adapter shows.
	 */
	List<CategoryArea> areaList;
	PopupButtonAdapter<CategoryArea> areaAdapter;
	ListView areaListView;
	PopupButton areaButton, typeButton;
	PopupTextAdapter typeAdapter;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		cid = category.getCid();
		if (!TextUtils.isEmpty(category.getName())) ((TextView) findViewById(R.id.tv_title)).setText(category.getName());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);

		areaButton = (PopupButton) findViewById(R.id.btn_area);
		// The area popup's content is a plain ListView built in code rather than taken from the
		// layout.
		areaListView = new ListView(this);
		areaListView.setBackgroundColor(0xFFFFFFFF);
		areaButton.setPopupView(areaListView);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryArea area = areaList.get(position);
				// The area id goes into the query and the English name onto the button; choose
				// then reloads from page 1.
				areaId = area.getAreaid();
				areaAdapter.setSelectedIndex(position);
				choose(areaButton, area.getEnname());
			}
		});
		typeButton = (PopupButton) findViewById(R.id.btn_rental_type);
		typeAdapter = new PopupTextAdapter(this, R.layout.popup_btn_lv_item, getResources().getStringArray(R.array.rental_type_labels),
				R.drawable.common_list_separator_horizontal, R.drawable.bg_popupbtn_selector);
		typeButton.setAdapter(typeAdapter);
		typeButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped label's position to the value sent to the server.
				types = TYPES[position];
				typeAdapter.setSelectedIndex(position);
				choose(typeButton, typeAdapter.getItem(position));
			}
		});

		refreshView = (PullToRefreshListView) findViewById(R.id.pull_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		// Created once and reused; it is removed on every pull-down, so a fresh page 1 does not
		// keep it.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new RentalListAdapter(this, rentalItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at or past the end of rentalItems land on a footer and are ignored: with 20
				// rentals loaded, position 20 returns here.
				if (position >= rentalItems.size()) return;
				Intent intent = new Intent(RentalListActivity.this, RentalDetailActivity.class);
				intent.putExtra("itemid", rentalItems.get(position).getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refresh = true;
				page = 1;
				// Removed before the reload, so the footer reappears only if whatever runs after
				// the load adds it again.
				listView.removeFooterView(footerView);
				new RentalListTask(RentalListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refresh = false;
				// Incremented before the task starts; with page at 1, the first scroll load asks
				// for page 2.
				page++;
				new RentalListTask(RentalListActivity.this).execute(LIST_METHOD);
			}
		});
		// Areas load alongside the first list load; the list does not wait for them.
		new LoadAreasTask(this).execute();
		refreshView.doPullRefreshing(true, 500);
	}

	/** Shows the chosen label, closes the popup and reloads page 1. */
	private void choose(PopupButton button, String label) {
		button.setText(label);
		button.hidePopup();
		refreshView.doPullRefreshing(true, 0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// Trimmed, so a key made only of spaces becomes empty; the reload restarts from page
			// 1.
			searchKey = searchEdit.getText().toString().trim();
			refreshView.doPullRefreshing(true, 0);
			break;
		case R.id.btn_add:
			// Posting needs a stored session; without one the login screen opens instead.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, RentalEditActivity.class);
				// The category is passed on, so the posting form knows which category the new
				// rental goes into.
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

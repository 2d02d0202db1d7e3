/*
 * Lists the businesses of the category from the "category" extra, page by page through
 * LoadItemsTask with "info.item.list". The area and sort popups set areaId and order, and a result
 * from YPSearchActivity sets searchKey. Each of these then calls doPullRefreshing, which reloads
 * page 1. The map button switches between the list and a map. mainItems is non-null only while the
 * map shows, and refreshMap copies itemList into it as markers. Tapping a row opens
 * YPDetailActivity and passes on "from" when it is present.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.YPListAdapter;
import com.calsabex.food.bean.CategoryArea;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.YPListItem;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.widget.popupbtn.PopupButton;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;
import com.calsabex.food.widget.popupbtn.PopupTextAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家黄页: the businesses of "category" ("from" = "church" for churches), by area and order,
 * page by page (LoadItemsTask, areas from LoadAreasTask2), as a list or on the map
 * (MarkerInfoWindowAdapter). A row opens the business.
 */
public class YPListActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * These two arrays are parallel: the sort row at position i gives SORT_LABELS[i] and
	 * SORT_ORDERS[i], so both must have the same length.
	 */
	private static final String[] SORT_LABELS = { "默认排序", "距离最近", "人气最高" };
	private static final int[] SORT_ORDERS = { 0, 1, 2 };

	/**
	 * Set to true on pull-down and false on scroll-load, just before each LoadItemsTask starts.
	 */
	boolean isRefresh = true;
	/**
	 * page starts at 1, and each scroll-load adds one.
	 */
	int page = 1;
	String cid;
	String searchKey = "";
	boolean isSearch;
	/**
	 * "0" is the starting area, used until the user picks one from the area popup.
	 */
	String areaId = "0";
	int distance;
	int order;
	ArrayList<YPListItem> itemList = new ArrayList<YPListItem>();
	BaseAdapter itemAdapter;
	ListView listView;
	View footerView;
	PullToRefreshListView pullRefreshListView;
	/** The items on the map; null in list mode. */
	List<YPListItem> mainItems;
	List<CategoryArea> areaList;
	PopupButtonAdapter<CategoryArea> areaAdapter;
	ListView areaListView;
	private ParentCategory category;
	private String from;
	private PopupButton areaButton, sortButton;
	private PopupTextAdapter sortAdapter;
	private GoogleMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yp_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		from = getIntent().getStringExtra("from");
		// The "category" extra is required: getCid is called on it with no null check.
		cid = category.getCid();
		((TextView) findViewById(R.id.yp_list_title)).setText(category.getName());
		findViewById(R.id.yp_list_back).setOnClickListener(this);
		findViewById(R.id.yp_list_search).setOnClickListener(this);
		findViewById(R.id.yp_list_map).setOnClickListener(this);

		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.yp_list_refresh);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		listView = pullRefreshListView.getRefreshableView();
		// The footer is inflated with no parent, and this method does not add it to the list.
		footerView = getLayoutInflater().inflate(R.layout.yp_list_footer, null);
		itemAdapter = new YPListAdapter(this, itemList);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at positions past the loaded items, such as a footer row, are ignored.
				if (position < itemList.size()) {
					openDetail(itemList.get(position).getItemid());
				}
			}
		});
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh starts again at page 1.
				isRefresh = true;
				page = 1;
				new LoadItemsTask(YPListActivity.this).execute("info.item.list");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page goes up before the task runs, so the load after page 1 asks for page 2.
				page++;
				new LoadItemsTask(YPListActivity.this).execute("info.item.list");
			}
		});

		// The popups are built before the area load starts. The area list has no adapter here, so
		// it has no rows to click until one is attached.
		initFilters();
		new LoadAreasTask2(this).execute();
		// The first page loads through the pull-down path after a 500 ms delay.
		pullRefreshListView.doPullRefreshing(true, 500);
	}

	private void initFilters() {
		areaButton = (PopupButton) findViewById(R.id.yp_list_area);
		View areaView = LayoutInflater.from(this).inflate(R.layout.yp_popup_list, null);
		areaListView = (ListView) areaView.findViewById(R.id.yp_popup_list);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This handler reads areaAdapter and areaList, so both must be set by the time the
				// area list has rows.
				areaAdapter.setSelectedIndex(position);
				areaAdapter.notifyDataSetChanged();
				areaId = areaList.get(position).getAreaid();
				areaButton.setText(areaList.get(position).getEnname());
				areaButton.hidePopup();
				// A new area reloads from page 1 through the pull-down path.
				pullRefreshListView.doPullRefreshing(true, 500);
			}
		});
		areaButton.setPopupView(areaView);

		sortButton = (PopupButton) findViewById(R.id.yp_list_sort);
		View sortView = LayoutInflater.from(this).inflate(R.layout.yp_popup_list, null);
		ListView sortList = (ListView) sortView.findViewById(R.id.yp_popup_list);
		sortAdapter = new PopupTextAdapter(this, R.layout.listitem_popup_selection, SORT_LABELS,
				R.drawable.ic_selected_right_popup, R.drawable.ic_selected_wrong_popup);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedIndex(position);
				sortAdapter.notifyDataSetChanged();
				// The chosen order is taken from SORT_ORDERS by position. For example, row 1,
				// "距离最近", gives order 1.
				order = SORT_ORDERS[position];
				sortButton.setText(SORT_LABELS[position]);
				sortButton.hidePopup();
				pullRefreshListView.doPullRefreshing(true, 500);
			}
		});
		sortButton.setPopupView(sortView);
	}

	private void openDetail(String itemId) {
		Intent intent = new Intent(this, YPDetailActivity.class);
		intent.putExtra("itemid", itemId);
		intent.putExtra("category", category);
		// "from" is passed on only when it has text. Detail screens opened from other lists get no
		// such extra.
		if (!TextUtils.isEmpty(from)) {
			intent.putExtra("from", from);
		}
		startActivity(intent);
	}

	/** Puts the loaded businesses on the map, one marker each (name, address). */
	void refreshMap() {
		// This runs only in map mode: mainItems and map must both be non-null. Clearing first
		// means the map shows only the current itemList, not earlier pages already dropped.
		mainItems.clear();
		mainItems.addAll(itemList);
		map.clear();
		for (YPListItem item : mainItems) {
			// Items with no latitude or longitude get no marker. Text that is not a number makes
			// parseDouble throw.
			if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) {
				continue;
			}
			LatLng position = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
			map.addMarker(new MarkerOptions().position(position).title(item.getTitle()).snippet(item.getAddress()));
		}
		// The camera centres on the location stored in AppGl at zoom 12, not on the markers.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(AppGl.getInstance().getLatitude(), AppGl.getInstance().getLongitude()), 12));
	}

	private void toggleMap() {
		View mapContainer = findViewById(R.id.yp_list_map_container);
		TextView mapButton = (TextView) findViewById(R.id.yp_list_map);
		// mainItems is null only in list mode, so this branch switches the screen to the map.
		if (mainItems == null) {
			// The map fragment and its info-window adapter are created on the first switch only.
			// Later switches reuse the same map.
			if (map == null) {
				SupportMapFragment fragment = SupportMapFragment.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.yp_list_map_container, fragment).commit();
				map = fragment.getMap();
				map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
			}
			// A fresh list marks map mode before refreshMap fills it from itemList.
			mainItems = new ArrayList<YPListItem>();
			refreshMap();
			mapContainer.setVisibility(View.VISIBLE);
			mapButton.setText(R.string.classifieds_list);
		} else {
			// Setting it to null marks list mode again. The map fragment is only hidden and is
			// kept for the next switch.
			mainItems = null;
			mapContainer.setVisibility(View.GONE);
			mapButton.setText(R.string.classifieds_map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yp_list_back:
			finish();
			break;
		case R.id.yp_list_search:
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(new Intent(this, YPSearchActivity.class), 0);
			break;
		case R.id.yp_list_map:
			toggleMap();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the search screen applies a new key. A cancelled search leaves
		// the list as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The "skey" extra becomes the search key, and the list reloads from page 1.
			searchKey = data.getStringExtra("skey");
			pullRefreshListView.doPullRefreshing(true, 500);
		}
	}
}

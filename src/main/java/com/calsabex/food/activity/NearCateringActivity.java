/*
 * Lists restaurants near the device, filtered by area, business area, distance, sort order and a
 * search word, and pages them 20 at a time. Every filter change, search or pull-down goes through
 * doPullRefreshing to refresh(). refresh() stores the current location and requests page 1. A
 * scroll load goes to loadMore(), which works out the next page from the list size. Both start a
 * CateringListLoadTask with CategoryCateringActivity.LIST_METHOD, which reads this activity's
 * filter fields. The switch button toggles between the list layout and a map layout. The map is
 * filled by refreshMapMarkers and centred by refreshMapView.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CateringAdapter;
import com.calsabex.food.bean.CategoryArea;
import com.calsabex.food.bean.CategoryBusiArea;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.bean.ParentCategory;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 2 and Discover's "nearby" row: the restaurants near the current location (nearest first
 * when opened with from=near), with the same filters and paging as the category list, shown as a
 * list or as a map with one marker per restaurant. With the extra "back" it has a back button.
 */
public class NearCateringActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Null when the intent has no "category" extra; the title, cid and the detail screen's extra
	 * then all go without a category.
	 */
	ParentCategory category;
	boolean isRefresh, isSearch;
	int pageIndex = 1;
	/**
	 * Filter values sent with each load: busId and areaId start as "0", cid is "" without a
	 * category, and lat/lng stay null until the first refresh().
	 */
	String busId = "0", cid, areaId = "0", lat, lng, nearDistance = "", searchKey = "";
	/**
	 * order is an index into the order labels, and distance a value from
	 * CategoryCateringActivity.DISTANCES picked by the distance popup's position.
	 */
	int distance, order;
	/** "list" or "map". */
	String displayMode = "list";

	/**
	 * The same list object is shared with CateringAdapter and read by refreshMapMarkers and
	 * loadMore.
	 */
	List<CateringListItem> cateringList = new ArrayList<CateringListItem>();
	BaseAdapter cateringAdapter;
	ListView listView;
	/**
	 * Removed at every refresh, so a new first page starts without the "no more" row.
	 */
	View footerView;
	PullToRefreshListView pullListView;
	View listLayout, mapLayout;
	Button switchButton;

	GoogleMap map;
	List<Marker> markerList;

	PopupButton areaButton, busiAreaButton, distanceButton, orderButton;
	PopupButtonAdapter<CategoryArea> areaAdapter;
	PopupButtonAdapter<CategoryBusiArea> busiAreaAdapter;
	PopupTextAdapter distanceAdapter, orderAdapter;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_catering);
		Intent intent = getIntent();
		category = (ParentCategory) intent.getSerializableExtra("category");
		cid = category == null ? "" : category.getCid();
		// Opened as "nearby": order 1 is preselected and a near-distance limit is applied.
		if ("near".equals(intent.getStringExtra("from"))) {
			order = 1;
			nearDistance = CategoryCateringActivity.NEAR_DISTANCE;
		}
		((TextView) findViewById(R.id.tv_title)).setText("附近" + (category == null ? "" : category.getName()));
		if (intent.getBooleanExtra("back", false)) {
			View back = findViewById(R.id.btn_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
		}

		searchEdit = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		switchButton = (Button) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);
		listLayout = findViewById(R.id.list_layout);
		mapLayout = findViewById(R.id.map_layout);

		// Must run after order is set above, because it preselects the order label from it.
		initFilters();

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		// The "no more" footer comes from CategoryCateringActivity, so both screens share its
		// look.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		cateringAdapter = new CateringAdapter(this, cateringList);
		listView.setAdapter(cateringAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer taps give a position past the data and are ignored: with 20 items, the
				// footer at position 20 does nothing.
				if (position < cateringList.size()) openCatering(cateringList.get(position));
			}
		});
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

		// initMap runs before any load so that map and markerList exist for later marker and
		// camera calls.
		initMap();
		// onCreate never sets areaAdapter or busiAreaAdapter, although the area and business-area
		// buttons' click handlers use them. These two tasks start here, before the first list
		// load.
		new AreaLoadTask2(this).execute();
		new BusiAreaLoadTask(this).execute();
		pullListView.doPullRefreshing(true, 500);
	}

	private void initFilters() {
		areaButton = (PopupButton) findViewById(R.id.btn_area);
		busiAreaButton = (PopupButton) findViewById(R.id.btn_busi_area);
		distanceButton = (PopupButton) findViewById(R.id.btn_distance);
		orderButton = (PopupButton) findViewById(R.id.btn_order);
		distanceAdapter = new PopupTextAdapter(this, R.layout.popup_pbtn_item,
				getResources().getStringArray(R.array.catering_distance_labels), R.drawable.popup_left_icon, R.drawable.popup_left_item);
		distanceButton.setAdapter(distanceAdapter);
		orderAdapter = new PopupTextAdapter(this, R.layout.popup_pbtn_item,
				getResources().getStringArray(R.array.catering_order_labels), R.drawable.popup_left_icon, R.drawable.popup_left_item);
		orderButton.setAdapter(orderAdapter);
		// Only a non-zero order is shown up front: when opened as nearby, order 1 shows label 1 on
		// the button. With order 0, the button keeps its layout text.
		if (order > 0) {
			orderAdapter.setSelectedIndex(order);
			orderButton.setText(orderAdapter.getItem(order));
		}

		areaButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryArea area = areaAdapter.getItem(position);
				// The chosen area's id replaces areaId; the reload in choose() then sends it.
				areaId = area.getAreaid();
				choose(areaButton, areaAdapter, position, area.getEnname());
			}
		});
		busiAreaButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryBusiArea busiArea = busiAreaAdapter.getItem(position);
				busId = busiArea.getAreaid();
				choose(busiAreaButton, busiAreaAdapter, position, busiArea.getName());
			}
		});
		distanceButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// DISTANCES is indexed by the popup position, so it needs at least as many entries
				// as catering_distance_labels.
				distance = CategoryCateringActivity.DISTANCES[position];
				choose(distanceButton, distanceAdapter, position, distanceAdapter.getItem(position));
			}
		});
		orderButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup position itself is the order value sent with the request.
				order = position;
				choose(orderButton, orderAdapter, position, orderAdapter.getItem(position));
			}
		});
	}

	/** Shows the chosen label on the button, closes its popup and reloads the first page. */
	void choose(PopupButton button, PopupButtonAdapter<?> adapter, int position, String label) {
		adapter.setSelectedIndex(position);
		button.setText(label);
		button.hidePopup();
		// A delay of 0 starts the page-1 reload at once, unlike the 500 used on first open.
		pullListView.doPullRefreshing(true, 0);
	}

	/** Loads page 1 again with the current filters and the current location. */
	void refresh() {
		isRefresh = true;
		pageIndex = 1;
		// The location is read fresh on every refresh, so a later pull-down uses where the device
		// is now; the doubles become strings such as "43.65".
		lat = AppGl.getInstance().getLatitude() + "";
		lng = AppGl.getInstance().getLongitude() + "";
		listView.removeFooterView(footerView);
		new CateringListLoadTask(this).execute(CategoryCateringActivity.LIST_METHOD);
	}

	/** Loads the next page. */
	void loadMore() {
		isRefresh = false;
		// Page derived from what is loaded: 40 items give 40/20+1 = 3, and 45 items give 3 as
		// well.
		pageIndex = cateringList.size() / 20 + 1;
		new CateringListLoadTask(this).execute(CategoryCateringActivity.LIST_METHOD);
	}

	void openCatering(CateringListItem item) {
		Intent intent = new Intent(this, CateringDetailActivity.class);
		// The category extra may be null when this screen was opened without one.
		intent.putExtra("itemid", item.getItemid());
		intent.putExtra("category", category);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_search) {
			// Trimmed, so a key of only spaces searches with "".
			searchKey = searchEdit.getText().toString().trim();
			pullListView.doPullRefreshing(true, 0);
		} else if (id == R.id.btn_switch) {
			// Flips between the two modes; only "map" shows the map layout and hides the list.
			displayMode = "list".equals(displayMode) ? "map" : "list";
			boolean showMap = "map".equals(displayMode);
			mapLayout.setVisibility(showMap ? View.VISIBLE : View.GONE);
			listLayout.setVisibility(showMap ? View.GONE : View.VISIBLE);
			switchButton.setText(showMap ? R.string.catering_list : R.string.catering_map);
			// Only the camera is moved here; markers are redrawn only by refreshMapMarkers.
			if (showMap) refreshMapView();
		}
	}

	private void initMap() {
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.map_layout, mapFragment);
		// commitAllowingStateLoss lets the commit go ahead even if the state has already been
		// saved.
		transaction.commitAllowingStateLoss();
		map = mapFragment.getMap();
		map.setInfoWindowAdapter(new NearCateringInfoWindow(this));
		markerList = new ArrayList<Marker>();
	}

	/** One marker per listed restaurant that has a position, its distance in the snippet. */
	void refreshMapMarkers() {
		// clear() removes every marker on the map, so markerList is emptied with it to keep the
		// two in step.
		map.clear();
		markerList.clear();
		for (CateringListItem item : cateringList) {
			// Items without both coordinates get no marker; a non-numeric value would make
			// parseDouble throw NumberFormatException.
			if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) continue;
			LatLng position = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
			String snippet = item.getCategoryname();
			// A distance is appended only when present: a category "Café" with a distance of
			// "850.6" gives the snippet "Café 850m".
			if (!TextUtils.isEmpty(item.getDis())) snippet += " " + distanceText(Double.parseDouble(item.getDis()));
			// Html.fromHtml turns the title's HTML markup and entities into plain text for the
			// marker.
			markerList.add(map.addMarker(new MarkerOptions().position(position)
					.title(Html.fromHtml(item.getTitle()).toString()).snippet(snippet)));
		}
	}

	/** Centres the map on the current location. */
	void refreshMapView() {
		// Before the first refresh(), lat and lng are null, so the camera is not moved.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 14));
	}

	/**
	 * Below 1000 m the value is truncated to whole metres (999.9 gives "999m"); otherwise 1234
	 * gives "1.2km". String.format uses the default locale, so the decimal separator can be a
	 * comma.
	 */
	static String distanceText(double metres) {
		return metres < 1000 ? (int) metres + "m" : String.format("%.1fkm", metres / 1000);
	}
}

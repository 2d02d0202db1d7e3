/*
 * Lists the restaurants of one category (extra "category"), or the nearby ones when opened with
 * "from" = "near". Every reload goes through a pull-down: filter choices, search and onCreate all
 * call doPullRefreshing, which runs refresh. Scrolling to the end runs loadMore. Both start
 * CateringListTask with the shared fields (page, isRefresh, the filter ids, the location,
 * searchKey) and then fill cateringList. The map is built the first time it is shown, and
 * updateMarkers draws markers from the same cateringList.
 */
package com.calsabex.food.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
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
 * Tab 1: the restaurants of a category, 20 a page, with pull-down refresh and scroll load; filters
 * for area, business area, distance, sort order and a search key; a map of the listed places. A row
 * opens the restaurant.
 */
public class CategoryCateringActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The server method name passed to every CateringListTask.
	 */
	static final String LIST_METHOD = "info.item.list";
	/** Radius in metres of the nearby list. */
	static final String NEAR_DISTANCE = "5000";
	/**
	 * Indexed by the distance popup's row, so the distance labels must come in the same order and
	 * count: the third row gives 1000.
	 */
	static final int[] DISTANCES = {0, 500, 1000, 3000, 5000, 10000};

	ParentCategory category;
	/**
	 * isRefresh is set before each list task starts: true from refresh, false from loadMore.
	 */
	boolean isRefresh, isSearch;
	int page = 1;
	/**
	 * Filter values kept as strings. busId and areaId start at "0", and nearDistance stays empty
	 * unless the screen was opened as nearby.
	 */
	String busId = "0", categoryId, areaId = "0", latitude, longitude, nearDistance = "", searchKey = "";
	/**
	 * distance is a DISTANCES entry, and order is the order popup's row index.
	 */
	int distance, order;

	List<CateringListItem> cateringList = new ArrayList<CateringListItem>();
	BaseAdapter cateringAdapter;
	ListView listView;
	View footerView;
	PullToRefreshListView pullRefreshListView;

	GoogleMap map;
	List<Marker> markerList;
	View listLayout, mapLayout;
	Button switchButton;

	PopupButton areaButton, busiAreaButton, distanceButton, orderButton;
	PopupButtonAdapter<CategoryArea> areaAdapter;
	PopupButtonAdapter<CategoryBusiArea> busiAreaAdapter;
	PopupTextAdapter distanceAdapter, orderAdapter;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catering);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// Without a category the id is empty and the title is left as the layout has it.
		categoryId = category == null ? "" : category.getCid();
		// Opened as "附近美食": nearest first, within the nearby radius.
		if ("near".equals(getIntent().getStringExtra("from"))) {
			// Row 1 of the order labels; onCreate marks that row as selected once the filters
			// exist.
			order = 1;
			nearDistance = NEAR_DISTANCE;
		}
		if (category != null) ((TextView) findViewById(R.id.tv_title)).setText(category.getName());

		searchEdit = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_search_page).setOnClickListener(this);
		switchButton = (Button) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);
		listLayout = findViewById(R.id.list_layout);
		mapLayout = findViewById(R.id.map_layout);

		initFilters();
		// Shows the preset order on its button. Order 0 leaves the button's default label.
		if (order > 0) {
			orderAdapter.setSelectedIndex(order);
			orderButton.setText(orderAdapter.getItem(order));
		}

		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		listView = pullRefreshListView.getRefreshableView();
		// Built once, so refresh's removeFooterView finds the same view that was added.
		footerView = noMoreFooter(this);
		cateringAdapter = new CateringAdapter(this, cateringList);
		listView.setAdapter(cateringAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at or past the data's size, such as the footer row, are ignored.
				if (position < cateringList.size()) openCatering(cateringList.get(position));
			}
		});
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

		// Areas and business areas load alongside the first page of the list.
		new AreaLoadTask3(this).execute();
		new BusiAreaLoadTask2(this).execute();
		// The first page comes from a pull-down started from code, which runs refresh.
		pullRefreshListView.doPullRefreshing(true, 500);
	}

	/** The row under the last page: "没有更多了". */
	static View noMoreFooter(Context context) {
		TextView footer = new TextView(context);
		footer.setText(R.string.catering_no_more);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		return footer;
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

		areaButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryArea area = areaAdapter.getItem(position);
				areaId = area.getAreaid();
				// Every filter change goes through choose, which reloads the list from page 1.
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
				distance = DISTANCES[position];
				choose(distanceButton, distanceAdapter, position, distanceAdapter.getItem(position));
			}
		});
		orderButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		// Runs refresh at once, so the new filter applies from page 1.
		pullRefreshListView.doPullRefreshing(true, 0);
	}

	/** Loads page 1 again with the current filters and location. */
	void refresh() {
		isRefresh = true;
		page = 1;
		// The location is read again on every refresh only, so the pages loadMore fetches use the
		// same location as their page 1.
		latitude = AppGl.getInstance().getLatitude() + "";
		longitude = AppGl.getInstance().getLongitude() + "";
		// Removes the "no more" row before a reload, so a list that again has more pages doesn't
		// show it.
		listView.removeFooterView(footerView);
		new CateringListTask(this).execute(LIST_METHOD);
	}

	/** Loads the next page. */
	void loadMore() {
		isRefresh = false;
		// Works out the page from the rows already loaded, 20 to a page: 40 rows give page 3, and
		// so do 45 rows, because the division rounds down.
		page = cateringList.size() / 20 + 1;
		new CateringListTask(this).execute(LIST_METHOD);
	}

	void openCatering(CateringListItem item) {
		Intent intent = new Intent(this, CateringDetailActivity.class);
		intent.putExtra("itemid", item.getItemid());
		// The category goes along too, and may be null when this screen got none.
		intent.putExtra("category", category);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search_page) {
			startActivity(new Intent(this, CategorySearchActivity.class));
		} else if (v.getId() == R.id.btn_search) {
			searchKey = searchEdit.getText().toString().trim();
			// The trimmed key takes effect through the refresh started here, on page 1.
			pullRefreshListView.doPullRefreshing(true, 0);
		} else if (v.getId() == R.id.btn_switch) {
			// Toggles between list and map. The map is built only the first time it is shown.
			boolean showMap = mapLayout.getVisibility() != View.VISIBLE;
			if (showMap && map == null) initMap();
			mapLayout.setVisibility(showMap ? View.VISIBLE : View.GONE);
			listLayout.setVisibility(showMap ? View.GONE : View.VISIBLE);
			switchButton.setText(showMap ? R.string.catering_list : R.string.catering_map);
		}
	}

	private void initMap() {
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The map fragment goes into mapLayout, which then takes the list's place on screen.
		transaction.add(R.id.map_layout, mapFragment);
		transaction.commitAllowingStateLoss();
		map = mapFragment.getMap();
		map.setInfoWindowAdapter(new CateringInfoWindowAdapter(this));
		markerList = new ArrayList<Marker>();
		updateMarkers();
	}

	/** One marker per listed restaurant that has a position; the camera goes to the first one. */
	void updateMarkers() {
		// Clears the old markers first, so each call shows only the current cateringList.
		map.clear();
		markerList.clear();
		for (CateringListItem item : cateringList) {
			// Rows without both coordinates get no marker.
			if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) continue;
			LatLng position = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
			markerList.add(map.addMarker(new MarkerOptions().position(position)
					.title(Html.fromHtml(item.getTitle()).toString())
					.snippet(item.getCategoryname() + " " + item.getTags().replaceAll(",", " "))));
		}
		if (!markerList.isEmpty()) {
			// Centres on the first marker at zoom 13. With no markers the camera stays where it
			// was.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), 13));
		}
	}
}

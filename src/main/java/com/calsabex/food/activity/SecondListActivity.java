/*
 * Lists for-sale items. The current filter values live in the areaId, type, order and keywords
 * fields, and the paging state in page and isRefresh; each SecondListTask run uses them. Pull-down
 * resets page to 1 and scroll load increments it. Every filter change, the keyboard search action
 * and the first load go through doPullRefreshing, so any change starts again at page 1. areaList
 * is created in initFilters but not filled there, and SecondCityTask is started only after that.
 * The type and sort popups use fixed label arrays.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.SecondListAdapter;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.SecondCity;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.popupbtn.PopupButton;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;
import com.calsabex.food.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;

/**
 * 二手列表: the items of the intent's "category", filtered by city, sale type and a keyword,
 * sorted, 25 a page; a row opens the item.
 */
public class SecondListActivity extends BaseActivity implements View.OnClickListener {

	/** The method SecondListTask is run with. */
	static final String LIST_METHOD = "forsale.item.list";

	ParentCategory category;
	String cid;
	/** Pull-down loads page 1 (isRefresh true); pull-up the next page. */
	boolean isRefresh = true;
	int page = 1;
	/** City id of forsale.area, "0" for all. */
	String areaId = "0";
	/** 0 newest, 1 price low to high, 2 price high to low. */
	int order = 0;
	/** Sale type 0 出售, 1 求购, 2 赠送, 3 交换; -1 for all. */
	int type = -1;
	String keywords = "";
	boolean isSearch;
	/**
	 * SecondListAdapter holds this same list object. Replacing the field would leave the adapter
	 * showing the old list.
	 */
	ArrayList<SecondList> dataList = new ArrayList<SecondList>();
	SecondListAdapter adapter;
	PullToRefreshListView refreshListView;
	ListView areaList;
	/**
	 * Not created here. The city click handler marks its row through areaAdapter, so the adapter
	 * set on areaList must be this one.
	 */
	PopupButtonAdapter<SecondCity> areaAdapter;

	private PopupButton areaButton, typeButton, sortButton;
	private PopupTextAdapter typeAdapter, sortAdapter;
	private final String[] typeLabels = {"全部类型", "出售", "求购", "赠送", "交换"};
	private final String[] sortLabels = {"最新发布", "价格从低到高", "价格从高到低"};
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		cid = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivAdd).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		// Only the keyboard's search action is handled. Other actions return false, so the default
		// handling still runs.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywords = searchEdit.getText().toString().trim();
					// keywords is stored before the reload, so page 1 uses it; an empty box clears
					// the keyword filter.
					refreshListView.doPullRefreshing(true, 500);
					return true;
				}
				return false;
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshList);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		ListView listView = refreshListView.getRefreshableView();
		adapter = new SecondListAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole row is passed as secondItem, and SecondDetailActivity takes the itemid
				// for its load from it.
				Intent intent = new Intent(SecondListActivity.this, SecondDetailActivity.class);
				intent.putExtra("secondItem", (SecondList) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting isRefresh to true along with page 1 marks this run as a reload from the
				// start.
				isRefresh = true;
				page = 1;
				new SecondListTask(SecondListActivity.this).execute(LIST_METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// After page 1, the first scroll load asks for page 2.
				page = page + 1;
				new SecondListTask(SecondListActivity.this).execute(LIST_METHOD);
			}
		});
		// initFilters creates areaList before SecondCityTask starts, and both happen before the
		// first load.
		initFilters();
		new SecondCityTask(this).execute();
		refreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Builds the three filter popups, each with its own copy of second_popup_list. Each row
	 * handler does the same steps in order: mark the row, set the button label, store the request
	 * value, hide the popup, then reload page 1.
	 */
	private void initFilters() {
		LayoutInflater inflater = LayoutInflater.from(this);
		areaButton = (PopupButton) findViewById(R.id.btnArea);
		typeButton = (PopupButton) findViewById(R.id.btnType);
		sortButton = (PopupButton) findViewById(R.id.btnSort);

		View areaView = inflater.inflate(R.layout.second_popup_list, null);
		areaList = (ListView) areaView.findViewById(R.id.popupList);
		areaList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's city comes from the list's adapter, and its id replaces areaId, which
				// starts as "0" for all cities.
				SecondCity city = (SecondCity) parent.getItemAtPosition(position);
				areaAdapter.setSelectedIndex(position);
				// The rows are redrawn so the new selection shows the next time the popup opens.
				areaAdapter.notifyDataSetChanged();
				areaButton.setText(city.getCname());
				areaId = city.getId();
				areaButton.hidePopup();
				// The reload comes after areaId is stored, so page 1 is already filtered by the
				// new city.
				refreshListView.doPullRefreshing(true, 500);
			}
		});
		areaButton.setPopupView(areaView);

		View typeView = inflater.inflate(R.layout.second_popup_list, null);
		ListView typeList = (ListView) typeView.findViewById(R.id.popupList);
		typeAdapter = new PopupTextAdapter(this, R.layout.secondlist_common_popuplist, typeLabels, R.drawable.common_popuplist, R.drawable.common_popuplist2);
		typeList.setAdapter(typeAdapter);
		typeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeAdapter.setSelectedIndex(position);
				typeAdapter.notifyDataSetChanged();
				typeButton.setText(typeLabels[position]);
				// row 0 is every type (-1); rows 1-4 are the sale types 0-3
				type = position - 1;
				typeButton.hidePopup();
				refreshListView.doPullRefreshing(true, 500);
			}
		});
		typeButton.setPopupView(typeView);

		View sortView = inflater.inflate(R.layout.second_popup_list, null);
		ListView sortList = (ListView) sortView.findViewById(R.id.popupList);
		sortAdapter = new PopupTextAdapter(this, R.layout.secondlist_common_popuplist, sortLabels, R.drawable.common_popuplist, R.drawable.common_popuplist2);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedIndex(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortLabels[position]);
				// Sort rows map straight onto order, so row 2 sends 2, price high to low.
				order = position;
				sortButton.hidePopup();
				refreshListView.doPullRefreshing(true, 500);
			}
		});
		sortButton.setPopupView(sortView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivAdd:
			// posting needs a session; without one the user logs in first
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, SecondEditActivity1.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

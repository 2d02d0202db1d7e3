/*
 * Lists dating profiles for the intent's category. Every reload goes through the
 * PullToRefreshListView: the filters, search and first load call doPullRefreshing, whose pull-down
 * handler resets to page 1. Reaching the end of the list runs the pull-up handler for the next
 * page. Both handlers start DatingListLoadTask, which reads cid, searchKey, gender, datingType,
 * page and isRefresh from these package-visible fields and fills items, adapter and footerView.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.adapter.DatingListAdapter;
import com.calsabex.food.bean.DatingListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

/**
 * 征婚交友: the profiles of the intent's "category", 20 a page, with pull-down refresh and scroll
 * load, filtered by gender (男士 boy / 女士 girl) and dating type (征婚 0 / 交友 1) and a search key.
 * A row opens the profile; 发布 opens the form (login first).
 */
public class DatingListActivity extends Activity implements View.OnClickListener {

	/**
	 * The only argument given to each DatingListLoadTask.
	 */
	static final String LIST_METHOD = "info.item.list";

	ParentCategory category;
	String cid, searchKey = "";
	/** "boy", "girl", or "" for both. */
	String gender = "";
	/** 0 征婚, 1 交友, negative for both. */
	int datingType = -1;
	int order;
	/**
	 * True for a pull-down reload of page 1 and false for a scroll load of the next page.
	 */
	boolean isRefresh;
	/**
	 * Reset to 1 on every pull-down and incremented before each scroll load; for example, the
	 * third scroll load after a refresh asks for page 4.
	 */
	int page = 1;

	ArrayList<DatingListItem> items = new ArrayList<DatingListItem>();
	DatingListAdapter adapter;
	ListView listView;
	View footerView;
	PullToRefreshListView refreshListView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dating_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		cid = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		((RadioGroup) findViewById(R.id.gender_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A cleared group or any other id means no gender filter.
				gender = checkedId == R.id.gender_boy ? "boy" : checkedId == R.id.gender_girl ? "girl" : "";
				// The filter takes effect through a pull-down reload with no delay, so the list
				// restarts at page 1.
				refreshListView.doPullRefreshing(true, 0);
			}
		});
		((RadioGroup) findViewById(R.id.dating_type_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same idea: any id other than the two buttons, including a cleared group, gives
				// -1, meaning both types.
				datingType = checkedId == R.id.dating_type_marriage ? 0 : checkedId == R.id.dating_type_friend ? 1 : -1;
				refreshListView.doPullRefreshing(true, 0);
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		refreshListView.setPullRefreshEnabled(true);
		// Pull-up loading is off and scroll loading is on, so onPullUpToRefresh runs when the list
		// is scrolled to its end.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		// The footer is only built here; it is removed on each pull-down.
		footerView = CategoryCateringActivity.noMoreFooter(this);
		adapter = new DatingListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check ignores taps on a row past the data, such as the footer, whose
				// position is items.size() or more.
				if (position < items.size()) {
					Intent intent = new Intent(DatingListActivity.this, DatingDetailActivity.class);
					intent.putExtra("itemid", items.get(position).getItemid());
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		});
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = true;
				page = 1;
				// The footer is removed because a fresh page 1 may have more pages after it.
				listView.removeFooterView(footerView);
				new DatingListLoadTask(DatingListActivity.this).execute(new String[] {LIST_METHOD});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefresh = false;
				// The page is incremented before the task starts, so the task reads the next page
				// number.
				page++;
				new DatingListLoadTask(DatingListActivity.this).execute(new String[] {LIST_METHOD});
			}
		});
		// The first load starts after a 500 ms delay, through the same pull-down path.
		refreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_search:
			// The key is trimmed, and an empty key is allowed, so a search with an empty box
			// reloads without a key.
			searchKey = searchEdit.getText().toString().trim();
			refreshListView.doPullRefreshing(true, 0);
			break;
		case R.id.btnPublish:
			// A null or empty session sends the user to LoginActivity instead of the form.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, DatingEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
}

/*
 * Lists a category's flyers with their periods, paged through `DiscountListLoadTask2` using
 * `pageIndex` and `isRefreshing`. Tapping a row runs `FlyerPhotosTask` with that flyer's item id.
 * An "itemid" extra starts the same task once during create, alongside the first list load.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.DiscountPeriodAdapter;
import com.calsabex.food.bean.DiscountListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 广告册: the flyers of "category" with their periods, page by page (DiscountListLoadTask2); a
 * flyer opens its pages in the gallery (FlyerPhotosTask). Opened with an "itemid" (a portal link
 * to one flyer) it shows that flyer's pages at once.
 */
public class FlyerListActivity extends BaseActivity {
	/**
	 * True for a page-1 reload, false when a further page is appended.
	 */
	boolean isRefreshing = true;
	int pageIndex = 1;
	String categoryId;
	ArrayList<DiscountListItem> discounts = new ArrayList<DiscountListItem>();
	DiscountPeriodAdapter discountAdapter;
	ListView listView;
	PullToRefreshListView refreshView;
	ArrayList<String> imageUrls = new ArrayList<String>();
	String imageBaseUrl;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flyer_list);
		AppGl.getInstance().addActivity(this);
		ParentCategory category = (ParentCategory) getIntent().getSerializableExtra("category");
		// A "category" extra is required, since `getCid` on a missing one throws.
		categoryId = category.getCid();
		((TextView) findViewById(R.id.flyer_list_title)).setText(category.getName());
		findViewById(R.id.flyer_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshView = (PullToRefreshListView) findViewById(R.id.flyer_list_refresh);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		listView = refreshView.getRefreshableView();
		discountAdapter = new DiscountPeriodAdapter(discounts, this);
		listView.setAdapter(discountAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes straight into `discounts` to find the flyer's id.
				new FlyerPhotosTask(FlyerListActivity.this).execute(discounts.get(position).getItemid());
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = true;
				// A refresh always starts again from page 1.
				pageIndex = 1;
				new DiscountListLoadTask2(FlyerListActivity.this).execute("info.item.list");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				isRefreshing = false;
				// Raised before the task runs, so each scroll load fetches the next page.
				pageIndex++;
				new DiscountListLoadTask2(FlyerListActivity.this).execute("info.item.list");
			}
		});
		// The first list load starts as a refresh after a 500 ms delay.
		refreshView.doPullRefreshing(true, 500);

		String itemId = getIntent().getStringExtra("itemid");
		// With an item id, that flyer's pages are fetched at once, without waiting for a tap.
		if (!TextUtils.isEmpty(itemId)) {
			new FlyerPhotosTask(this).execute(itemId);
		}
	}
}

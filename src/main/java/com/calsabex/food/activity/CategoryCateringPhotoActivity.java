/*
 * Shows one restaurant's photos in a three-column grid that reloads through pull-down refresh.
 * Picking a type rewrites type and starts a pull-down, and scrolling to the end loads more. Both
 * start PhotoListTask with type as its argument, which fills picList using the isRefresh and
 * hasMoreData flags. A tap passes every loaded photo URL, with a start rectangle for each, to
 * GalleryAnimationActivity.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CateringPicListAdapter;
import com.calsabex.food.bean.CateringPicList;
import com.calsabex.food.config.ItemType;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshGridView;
import com.calsabex.food.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant's photos (extra "itemid"), 20 a page, all or by type (dish, environment, price
 * list); a tap opens the full-screen gallery.
 */
public class CategoryCateringPhotoActivity extends BaseActivity {

	String itemId;
	/** The photo type sent to the server: "0" every type, else an ItemType value. */
	String type = "0";
	/**
	 * True for a pull-down reload and false for a scroll load; set before each PhotoListTask
	 * starts.
	 */
	boolean isRefresh;
	/**
	 * Set to true again on every pull-down, including those a type change starts.
	 */
	boolean hasMoreData = true;
	List<CateringPicList> picList = new ArrayList<CateringPicList>();
	CateringPicListAdapter picAdapter;
	GridView gridView;
	PullToRefreshGridView pullRefreshGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catering_photo);
		itemId = getIntent().getStringExtra("itemid");
		findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((RadioGroup) findViewById(R.id.photo_types)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Dish, environment and price map to their ItemType values as strings. Any other
				// checked id, the all-types button included, gives "0".
				if (checkedId == R.id.photo_type_dish) type = ItemType.DISH.getValue() + "";
				else if (checkedId == R.id.photo_type_envi) type = ItemType.ENVI.getValue() + "";
				else if (checkedId == R.id.photo_type_price) type = ItemType.PRICE.getValue() + "";
				else type = "0";
				// A type change reloads from the start at once.
				pullRefreshGridView.doPullRefreshing(true, 0);
			}
		});
		pullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.photo_pull_grid);
		pullRefreshGridView.setPullRefreshEnabled(true);
		pullRefreshGridView.setPullLoadEnabled(false);
		pullRefreshGridView.setScrollLoadEnabled(true);
		GridViewWithHeaderAndFooter grid = pullRefreshGridView.getRefreshableView();
		grid.setNumColumns(3);
		gridView = grid;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGallery(view, position);
			}
		});
		pullRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridViewWithHeaderAndFooter>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				isRefresh = true;
				hasMoreData = true;
				// The type is passed as the task's argument, so each load uses the type chosen at
				// that moment.
				new PhotoListTask(CategoryCateringPhotoActivity.this).execute(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				isRefresh = false;
				new PhotoListTask(CategoryCateringPhotoActivity.this).execute(type);
			}
		});
		pullRefreshGridView.doPullRefreshing(true, 500);
	}

	/** The gallery over every loaded photo, at the tapped one. */
	void openGallery(View view, int position) {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
		for (int i = 0; i < picList.size(); i++) {
			urls.add(picList.get(i).getImageurl());
			// getChildAt counts only visible children, so the first visible position is
			// subtracted. If the first visible is 6, photo 8 is child 2. Photos off screen give
			// null and use the tapped view's rectangle.
			View child = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
			rects.add(AnimationRect.fromView(child != null ? child : view));
		}
		// urls and rects are the same length and in picList order, so position picks the tapped
		// photo in both.
		Intent intent = GalleryAnimationActivity.newIntent(rects, urls, position);
		startActivity(intent);
	}
}

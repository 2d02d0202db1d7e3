/*
 * Pages through activity.pagerViews in an endless loop. Each position maps to a view by position
 * modulo the array length, so with 3 views position 7 shows view 1; destroyItem does nothing, so
 * views stay attached.
 */
package com.calsabex.food.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class SecondDetailPagerAdapter extends PagerAdapter {
	final SecondDetailActivity activity;

	public SecondDetailPagerAdapter(SecondDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Views are reused, so addView can fail for a view that already has a parent; that
		// exception is ignored and the view is still returned.
		try {
			((ViewPager) container).addView(activity.pagerViews[position % activity.pagerViews.length], 0);
		} catch (Exception e) {
		}
		return activity.pagerViews[position % activity.pagerViews.length];
	}

}

/*
 * Builds gallery pages on demand from the activity's urls and rects, reusing fragments from the
 * activity's map so each position is created once.
 */
package com.calsabex.food.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calsabex.food.gallery.lib.AnimationRect;

class GalleryPagerAdapter extends FragmentPagerAdapter {

	final GalleryAnimationActivity activity;

	public GalleryPagerAdapter(GalleryAnimationActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		GalleryPageFragment fragment = activity.fragments.get(position);
		if (fragment == null) {
			// Only the start page can animate in, and only if it is the first fragment this
			// adapter builds. For example, with start 2, page 2 gets animationIn true only if it
			// is built before pages 1 and 3.
			boolean animationIn = activity.position == position && !activity.firstPageShown;
			fragment = GalleryPageFragment.newInstance(activity.urls.get(position), activity.rects.get(position),
					animationIn, activity.position == position);
			activity.firstPageShown = true;
			activity.fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return activity.urls.size();
	}

}

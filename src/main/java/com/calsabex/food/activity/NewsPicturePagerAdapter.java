/*
 * Supplies the gallery pages for NewsPictureGalleryAnimationActivity: one GalleryPageFragment per
 * image URL, built on first request and reused through the activity's fragmentCache. Each page is
 * built from the same index in imageUrls and animationRects, so animationRects needs at least as
 * many entries as imageUrls.
 */
package com.calsabex.food.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calsabex.food.gallery.GalleryPageFragment;

class NewsPicturePagerAdapter extends FragmentPagerAdapter {
	final NewsPictureGalleryAnimationActivity activity;
	
	public NewsPicturePagerAdapter(NewsPictureGalleryAnimationActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		GalleryPageFragment cachedPage = activity.fragmentCache.get(position);
		
		if (cachedPage == null) {
			// only the first page shown at the initial position plays the open animation
			boolean openAnim = activity.initialPosition == position && activity.animationPlayed == false; 
			cachedPage = GalleryPageFragment.newInstance(activity.imageUrls.get(position), activity.animationRects.get(position), openAnim, activity.initialPosition == position);
			// This flag is set after building a page at any position, so only the first page built
			// can get the open animation. If the pager builds another position first, the initial
			// page never animates.
			activity.animationPlayed = true;
			activity.fragmentCache.put(position, cachedPage);
		} 
		 
		return cachedPage;
	}

	@Override
	public int getCount() {
		return activity.imageUrls.size(); 
	}
}

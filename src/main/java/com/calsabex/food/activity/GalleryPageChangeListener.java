/*
 * Keeps the gallery activity's current position, its "n/total" counter and its image info in step
 * with the page the ViewPager shows.
 */
package com.calsabex.food.activity;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

	final CategoryCatringLocalGalleryActivity activity;

	GalleryPageChangeListener(CategoryCatringLocalGalleryActivity galleryActivity) {
		activity = galleryActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		// Positions start at 0, so the counter shows position+1: page 0 of 5 images reads "1/5".
		activity.indexText.setText((position + 1) + "/" + activity.imageViews.size());
		String path = activity.imagePaths.get(position);
		activity.updateImageInfo(path);
	}
}

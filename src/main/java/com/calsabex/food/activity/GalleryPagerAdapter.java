package com.calsabex.food.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calsabex.food.image.ImageLoader2;

import java.util.ArrayList;

import com.calsabex.food.gallery.view.ViewPagerFixed;

class GalleryPagerAdapter extends PagerAdapter {

	final CategoryCatringLocalGalleryActivity activity;

	private ArrayList<ImageView> images;

	public GalleryPagerAdapter(CategoryCatringLocalGalleryActivity activity, ArrayList<ImageView> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged recreate every page, so changed images or paths
		// are loaded again.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPagerFixed) container).removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView photoView = images.get(position);
		// imagePaths and images must match in length and order, because the path at a position is
		// shown in the view at that position.
		ImageLoader2.displayImage("file://" + activity.imagePaths.get(position), photoView);

		((ViewPager) container).addView(photoView);
		// The ImageView itself is the page key, which isViewFromObject compares by identity.
		return photoView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

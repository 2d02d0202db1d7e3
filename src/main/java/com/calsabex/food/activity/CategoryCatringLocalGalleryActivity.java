/*
 * Shows local photos full size, one per page, from the "paths", "labels" and "position" extras,
 * where paths and labels are parallel lists matched by index. onCreate builds one ImageView per
 * path and hands the list to GalleryPagerAdapter on a ViewPagerFixed. GalleryPageChangeListener is
 * given this activity, and the shown code calls it once for the starting page. updateImageInfo
 * maps a path back to its index to pick the label.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.gallery.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen local photos full size, one a page (extras "paths", "labels" and "position"), with
 * "i/n" and the photo's type label.
 */
public class CategoryCatringLocalGalleryActivity extends BaseActivity {

	int currentPosition;
	List<String> imagePaths;
	List<String> imageLabels;
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	TextView indexText, infoText;
	ViewPagerFixed viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catring_local_gallery);
		imagePaths = getIntent().getStringArrayListExtra("paths");
		imageLabels = getIntent().getStringArrayListExtra("labels");
		currentPosition = getIntent().getIntExtra("position", 0);
		indexText = (TextView) findViewById(R.id.local_gallery_index);
		infoText = (TextView) findViewById(R.id.local_gallery_info);
		findViewById(R.id.local_gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Exactly one view is built per path before the adapter is set, so the page count equals
		// the path count; this needs a non-null "paths" extra.
		for (int i = 0; i < imagePaths.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViews.add(image);
		}
		viewPager = (ViewPagerFixed) findViewById(R.id.local_gallery_pager);
		GalleryPageChangeListener listener = new GalleryPageChangeListener(this);
		viewPager.setAdapter(new GalleryPagerAdapter(this, imageViews));
		viewPager.setOnPageChangeListener(listener);
		viewPager.setCurrentItem(currentPosition);
		// The listener is called directly so the counter and label appear for the first page even
		// when the pager reports no page change, as when it opens at position 0.
		listener.onPageSelected(currentPosition);
	}

	/** Shows the type label of the photo at this path. */
	void updateImageInfo(String path) {
		// indexOf gives the first match, or -1 for an unknown path. The label is blank when the
		// index is -1, when labels is null or when labels is shorter than paths; for example,
		// paths [a, b] with labels [X] leave b blank.
		int index = imagePaths.indexOf(path);
		infoText.setText(imageLabels != null && index >= 0 && index < imageLabels.size() ? imageLabels.get(index) : "");
	}
}

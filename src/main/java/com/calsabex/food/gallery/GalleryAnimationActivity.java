/*
 * Image gallery: a ViewPager shows one GalleryPageFragment per URL, starting at the page given in
 * the launch intent, while a counter tracks the current page against the total. The adapter reads
 * urls, rects, position and firstPageShown directly from this activity and caches the fragments it
 * builds in the fragments map. Page fragments call setupBackground or fadeInBackground to paint a
 * black backdrop behind the content view. The close button and the back key both finish the
 * activity.
 */
package com.calsabex.food.gallery;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.gallery.lib.ViewUtils;
import com.calsabex.food.gallery.lib.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAnimationActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Maps a page index to its fragment. GalleryPagerAdapter.getItem fills it, so each page is
	 * built only once.
	 */
	HashMap<Integer, GalleryPageFragment> fragments = new HashMap<Integer, GalleryPageFragment>();

	private ImageView closeButton;

	ArrayList<AnimationRect> rects;

	TextView counterView;
	/**
	 * Index of the page opened first. The adapter compares positions against it to decide which
	 * page animates in.
	 */
	int position;

	View backgroundView;
	ColorDrawable backgroundDrawable;

	/**
	 * The adapter sets this once it has created its first fragment.
	 */
	boolean firstPageShown = false;

	/**
	 * These extra keys must match the ones initViews reads. rects and urls must be index-aligned,
	 * because the adapter takes both at the same position.
	 */
	public static Intent newIntent(ArrayList<AnimationRect> rects, ArrayList<String> urls, int position) {
		Intent intent = new Intent(AppGl.getAppContext(), GalleryAnimationActivity.class);
		intent.putExtra("rect", rects);
		intent.putExtra("urls", urls);
		intent.putExtra("position", position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_animation_activity);
		AppGl.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		rects = getIntent().getParcelableArrayListExtra("rect");
		urls = getIntent().getStringArrayListExtra("urls");
		counterView = (TextView)findViewById(R.id.tv_pageIndex);
		position = getIntent().getIntExtra("position", 0);

		viewPager = (ViewPager)findViewById(R.id.pager);
		closeButton = (ImageView)findViewById(R.id.close_button);

		viewPager.setAdapter(new GalleryPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// The counter is one-based, so page index 0 shows "1".
				counterView.setText(String.valueOf(position + 1));
			}
		});
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageTransformer(true, new ZoomPageTransformer());
		((TextView)findViewById(R.id.tv_amount)).setText(String.valueOf(urls.size()));
		backgroundView = ViewUtils.getContentView(this);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_button:
				onBackPressed();
		}
	}

	public void setupBackground() {
		// Installs black only when the content view has no background, so it never replaces a
		// drawable that fadeInBackground is animating.
		if (backgroundView.getBackground() == null) {
			backgroundDrawable = new ColorDrawable(Color.BLACK);
			backgroundView.setBackgroundDrawable(backgroundDrawable);
		}
	}

	@TargetApi(11)
	public ObjectAnimator fadeInBackground() {
		backgroundDrawable = new ColorDrawable(Color.BLACK);
		backgroundView.setBackgroundDrawable(backgroundDrawable);
		// The animator is returned unstarted, and the caller starts it. Each update sets the
		// drawable again so the view picks up the new alpha.
		ObjectAnimator anim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				backgroundView.setBackgroundDrawable(backgroundDrawable);
			}
		});
		return anim;
	}

	@Override
	@TargetApi(11)
	public void onBackPressed() {
		finish();
	}

}

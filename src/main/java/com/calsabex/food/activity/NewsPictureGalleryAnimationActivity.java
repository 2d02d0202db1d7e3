/*
 * Runs the picture gallery pages with a page counter and a caption taken from each picture's alt
 * text. newIntent packs rectangles, addresses, alt texts and a start position under fixed keys,
 * and onCreate reads them back under the same keys. The pager's page listener updates the counter
 * and caption on every swipe, and onCreate sets both once for the starting page.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.gallery.GalleryPageFragment;
import com.calsabex.food.gallery.lib.AnimationRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The gallery of a picture news item: the same pages as GalleryAnimationActivity, with each
 * picture's alt text as its caption.
 */
public class NewsPictureGalleryAnimationActivity extends GalleryAnimationActivity {

	Map<Integer, GalleryPageFragment> fragmentCache = new HashMap<Integer, GalleryPageFragment>();
	int initialPosition;
	boolean animationPlayed = false;
	ArrayList<String> imageUrls;
	ArrayList<String> imageAlts;
	ArrayList<AnimationRect> animationRects;

	private TextView counterText;
	private TextView captionText;

	/**
	 * The three lists are index-aligned: entry i of urls, alts and rects all describe the same
	 * picture.
	 */
	public static Intent newIntent(ArrayList<AnimationRect> rects, ArrayList<String> urls, ArrayList<String> alts,
			int position) {
		// Built with the application context, so callers need not pass an activity.
		Intent intent = new Intent(AppGl.getAppContext(), NewsPictureGalleryAnimationActivity.class);
		intent.putExtra("rect", rects);
		intent.putExtra("urls", urls);
		intent.putExtra("alts", alts);
		intent.putExtra("position", position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys match those written by newIntent; a missing "position" starts at page 0.
		animationRects = getIntent().getParcelableArrayListExtra("rect");
		imageUrls = getIntent().getStringArrayListExtra("urls");
		imageAlts = getIntent().getStringArrayListExtra("alts");
		initialPosition = getIntent().getIntExtra("position", 0);
		counterText = (TextView) findViewById(R.id.tv_pageIndex);
		captionText = (TextView) findViewById(R.id.tv_caption);

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new NewsPicturePagerAdapter(this, getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: page 0 shows "1".
				counterText.setText(String.valueOf(position + 1));
				showCaption(position);
			}
		});
		// The counter and caption are also set directly, because no page-change event need arrive
		// for the starting page (for example when it is already page 0).
		viewPager.setCurrentItem(initialPosition);
		counterText.setText(String.valueOf(initialPosition + 1));
		showCaption(initialPosition);
	}

	private void showCaption(int position) {
		// A null alts list, or one shorter than the pages, gives no caption for those pages.
		String alt = imageAlts != null && position < imageAlts.size() ? imageAlts.get(position) : null;
		captionText.setText(alt);
		// The caption view is hidden when the alt text is null or empty.
		captionText.setVisibility(TextUtils.isEmpty(alt) ? View.GONE : View.VISIBLE);
	}
}

package com.calsabex.food.gallery.lib;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer{

	private static float minScale = 0.85f;
	private static float minAlpha = 0.5f;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void transformPage(View page, float position) {
		final float width = page.getWidth();
		final float height = page.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// page is off-screen to the left
			page.setAlpha(0);
		} else if (position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the view
			final float scale = Math.max(minScale, 1 - Math.abs(position));
			final float vertMargin = height * (1 - scale) / 2;
			final float horzMargin = width * (1 - scale) / 2;

			if (position < 0) {
				// Shifts the shrunken page back toward the centre so the gap left by scaling
				// narrows.
				page.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				page.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between minScale and 1)
			page.setScaleX(scale);
			page.setScaleY(scale);

			// Fade the page relative to its size.
			page.setAlpha(minAlpha + (scale - minScale) / (1 - minScale) * (1 - minAlpha));

		} else { // (1,+Infinity]
				// page is off-screen to the right
				page.setAlpha(0);
		}
	}

}

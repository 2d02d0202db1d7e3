/*
 * Applies a subclass's page effect in transformPage, but only while isEnabled returns true, which
 * it always does unless a subclass overrides it.
 */
package com.calsabex.food.gallery.lib;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose subclasses only change the page in onTransform; a disabled one leaves
 * the pages as the pager lays them out.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	public boolean isEnabled() {
		return true;
	}

	@Override
	public void transformPage(View page, float position) {
		if (isEnabled()) {
			onTransform(page, position);
		}
	}
}

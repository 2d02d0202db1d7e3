/*
 * Computes the screen rectangle that an ImageView's bitmap occupies, and finds an activity's
 * content root view.
 */
package com.calsabex.food.gallery.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
	public static Rect getDisplayedBounds(ImageView image) {
		Bitmap bitmap = null;
		Drawable drawable = image.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}

		Rect rect = new Rect();
		// When no part of the view is visible, the rectangle is built from the view's screen
		// position and full size instead.
		if (!image.getGlobalVisibleRect(rect)) {
			// View is not visible
			int[] location = new int[2];
			image.getLocationOnScreen(location);
			rect.left = location[0];
			rect.top = location[1];
			rect.right = rect.left + image.getWidth();
			rect.bottom = rect.top + image.getHeight();
		}

		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			int viewWidth = image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
			int viewHeight = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();

			float scaleX = (float) viewWidth / bitmapWidth;
			float scaleY = (float) viewHeight / bitmapHeight;

			// The smaller scale fits the whole bitmap inside the padded area. For example, a
			// 1000x800 area with a 500x500 bitmap gives scale 1.6, a displayed 800x800 image, and
			// insets of 100 on the left and right.
			float scale = scaleX > scaleY ? scaleY : scaleX;

			int displayedBitmapHeight = (int) (bitmapHeight * scale);
			int displayedBitmapWidth = (int) (bitmapWidth * scale);

			int deltaX = (viewWidth - displayedBitmapWidth) / 2;
			int deltaY = (viewHeight - displayedBitmapHeight) / 2;
			rect.set(
					rect.left + deltaX,
					rect.top + deltaY,
					rect.right - deltaX,
					rect.bottom - deltaY);
			return rect;
		} else {
			// Only a BitmapDrawable can be measured, so any other drawable, or none, yields null.
			return null;
		}
	}

	public static View getContentView(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

}

/*
 * Records a view's rectangle on screen and derives from it the edge fractions used to clip an
 * image shown full size. fromView captures the rectangle, the Parcelable methods carry it to
 * another screen, and the getClip methods compare it with the displayed image's rectangle.
 */
package com.calsabex.food.gallery.lib;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The screen bounds of the thumbnail a gallery page opens from. The clip values are the fractions
 * of the full-screen image cut off at each edge when it is shrunk to cover those bounds, so the
 * zoom starts from what the thumbnail showed.
 */
public class AnimationRect implements Parcelable {

	public Rect bounds;

	/**
	 * Bounds are in screen pixels: a 300×150 view at (100, 200) gives Rect(100, 200, 400, 350).
	 */
	public static AnimationRect fromView(View view) {
		AnimationRect rect = new AnimationRect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.bounds = new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect;
	}

	/**
	 * The scale PhotoPageFragment shrinks the displayed image by: the displayed width over the
	 * start width, or the height ratio when the width ratio would make the start box too tall.
	 */
	private static float scale(Rect start, Rect displayed) {
		// In effect this is the smaller of the two ratios, so the scaled start box fits inside the
		// displayed one. Callers check isEmpty first, so the widths and heights here are positive.
		float scale = (float) displayed.width() / start.width();
		if (start.height() * scale > displayed.height()) {
			scale = (float) displayed.height() / start.height();
		}
		return scale;
	}

	/** Fraction cut off each of the top and bottom edges; 0 for an empty start box. */
	private static float verticalClip(AnimationRect rect, Rect displayed) {
		if (rect == null || rect.bounds == null || rect.bounds.isEmpty() || displayed.isEmpty()) {
			return 0;
		}
		// Example: a 300×150 start box and a 1080×1920 display give a scale of 3.6 and a scaled
		// height of 540. The clip is then (1 − 540/1920)/2 ≈ 0.36 per edge, while the width clip
		// is (1 − 1080/1080)/2 = 0.
		float clip = (1 - rect.bounds.height() * scale(rect.bounds, displayed) / displayed.height()) / 2;
		// The chosen scale keeps the clip between 0 and one half; max only catches float rounding
		// below 0.
		return Math.max(0, clip);
	}

	/** Fraction cut off each of the left and right edges; 0 for an empty start box. */
	private static float horizontalClip(AnimationRect rect, Rect displayed) {
		if (rect == null || rect.bounds == null || rect.bounds.isEmpty() || displayed.isEmpty()) {
			return 0;
		}
		float clip = (1 - rect.bounds.width() * scale(rect.bounds, displayed) / displayed.width()) / 2;
		return Math.max(0, clip);
	}

	/**
	 * Top and bottom share one value because the cut is centred.
	 */
	public static float getClipTop(AnimationRect rect, Rect displayed) {
		return verticalClip(rect, displayed);
	}

	public static float getClipBottom(AnimationRect rect, Rect displayed) {
		return verticalClip(rect, displayed);
	}

	public static float getClipLeft(AnimationRect rect, Rect displayed) {
		return horizontalClip(rect, displayed);
	}

	public static float getClipRight(AnimationRect rect, Rect displayed) {
		return horizontalClip(rect, displayed);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only bounds is written, and createFromParcel reads it back in the same order.
		dest.writeParcelable(bounds, flags);
	}

	public static final Parcelable.Creator<AnimationRect> CREATOR = new Parcelable.Creator<AnimationRect>() {
		public AnimationRect createFromParcel(Parcel in) {
			AnimationRect rect = new AnimationRect();
			rect.bounds = in.readParcelable(Rect.class.getClassLoader());
			return rect;
		}

		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}

package com.calsabex.food.gallery.lib;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Where a thumbnail sits on the screen, handed to the gallery so a picture can grow out of it.
 */
public class AnimationRect implements Parcelable {

	public Rect scaledBitmapRect = new Rect();
	public Rect imageViewEntireRect = new Rect();
	public Rect imageViewVisibleRect = new Rect();

	/** The view's whole and visible bounds on the screen (empty for a view not laid out). */
	public static AnimationRect fromView(View view) {
		AnimationRect rect = new AnimationRect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.imageViewEntireRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		view.getGlobalVisibleRect(rect.imageViewVisibleRect);
		rect.scaledBitmapRect.set(rect.imageViewEntireRect);
		return rect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(scaledBitmapRect, flags);
		dest.writeParcelable(imageViewEntireRect, flags);
		dest.writeParcelable(imageViewVisibleRect, flags);
	}

	public static final Parcelable.Creator<AnimationRect> CREATOR = new Parcelable.Creator<AnimationRect>() {
		public AnimationRect createFromParcel(Parcel in) {
			AnimationRect rect = new AnimationRect();
			rect.scaledBitmapRect = in.readParcelable(Rect.class.getClassLoader());
			rect.imageViewEntireRect = in.readParcelable(Rect.class.getClassLoader());
			rect.imageViewVisibleRect = in.readParcelable(Rect.class.getClassLoader());
			return rect;
		}

		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}

/*
 * Builds cells for the picture strip of the posting forms. A caller adds pictureCell to its
 * container using cellSize; this is the same cell that CateringEditActivity and
 * DiscountEditActivity build inline, and the same tag and progress-id contract applies.
 */
package com.calsabex.food.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsabex.food.widget.ProcessImageView;

/** The picture strip of the community posting forms (events, dating). */
final class CommunityEdit {
	private CommunityEdit() {
	}

	/**
	 * A cell of the strip showing the picked picture, tagged with its index (the upload tasks find
	 * it by that tag) and holding a ProcessImageView with the id the upload task looks for.
	 */
	static View pictureCell(Context context, String path, int index, int progressViewId) {
		FrameLayout cell = new FrameLayout(context);
		cell.setTag(index);
		ProcessImageView image = new ProcessImageView(context);
		image.setId(progressViewId);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// decodeFile is called without options, so the picture is decoded at full size into memory
		// for each cell.
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return cell;
	}

	static LinearLayout.LayoutParams cellSize() {
		// 160 px wide, the full height of the strip, with an 8 px gap on the right.
		LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.MATCH_PARENT);
		size.rightMargin = 8;
		return size;
	}
}

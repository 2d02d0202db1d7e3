/*
 * Shows a decoded image in a zoomable PhotoView. A tap goes back, and a long press uses the parent
 * page's menu handler. Without an entry animation, the bitmap is decoded off the main thread. With
 * one, the bitmap is decoded at once; before the first draw, the view is scaled, shifted and
 * clipped to the bounds the image was opened from, then animated back to its normal layout over
 * 300 ms.
 */
package com.calsabex.food.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.calsabex.food.R;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.gallery.lib.BackgroundTask;
import com.calsabex.food.gallery.lib.ImageUtils;
import com.calsabex.food.gallery.lib.LongClickMenuHandler;
import com.calsabex.food.gallery.lib.ViewUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPageFragment extends Fragment {

	PhotoView photoView;

	public static PhotoPageFragment newInstance(String path, AnimationRect rect, boolean animationIn) {
		PhotoPageFragment fragment = new PhotoPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putParcelable("rect", rect);
		bundle.putBoolean("animationIn", animationIn);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_page_fragment, container, false);
		photoView = (PhotoView)view.findViewById(R.id.imageView);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().onBackPressed();
			}
		});
		// This fragment must be a child of GalleryPageFragment, which showImage arranges;
		// otherwise the cast fails.
		LongClickMenuHandler handler = ((GalleryPageFragment)getParentFragment()).createLongClickListener();
		photoView.setOnLongClickListener(handler);
		final String path = getArguments().getString("path");
		boolean animationIn = getArguments().getBoolean("animationIn");
		final AnimationRect rect = getArguments().getParcelable("rect");
		if (!animationIn) {
			new BackgroundTask<Void, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {
					return ImageUtils.decodeSampled(path, 2000, 3000);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					photoView.setImageBitmap(result);
				}

			}.executeOnExecutor(BackgroundTask.EXECUTOR);
		} else {
			// Decoded synchronously so the bitmap is in place before onPreDraw measures its
			// displayed bounds.
			final Bitmap bitmap = ImageUtils.decodeSampled(path, 2000, 3000);
			photoView.setImageBitmap(bitmap);
			final Runnable endAction = new Runnable() {

				public void run() {
					// Clearing the flag means a rebuilt view skips the animation and decodes in
					// the background.
					getArguments().putBoolean("animationIn", false);
				}
			};
			// Zooms and clips the image in from the bounds it was opened from.
			photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				@TargetApi(16)
				public boolean onPreDraw() {
					// With no source rect, or no measurable image bounds, the listener removes
					// itself and the image appears without animation.
					if (rect == null) {
						photoView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
					Rect startBounds = new Rect(rect.bounds);

					Rect displayedBounds = ViewUtils.getDisplayedBounds(photoView);
					if (displayedBounds == null) {
						photoView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}

					// scale is how much larger the shown image is than the source rect, limited so
					// the rect's scaled height fits. For example, a 100x100 rect and a 1000x500
					// image give 10; since 100*10 > 500, scale becomes 5, and the view starts at
					// one fifth size.
					float scale = (float)displayedBounds.width() / startBounds.width();
					if (startBounds.height() * scale > displayedBounds.height()) {
						scale = (float)displayedBounds.height() / startBounds.height();
					}

					final int initDeltaTop = startBounds.top - displayedBounds.top;
					final int initDeltaLeft = startBounds.left - displayedBounds.left;

					// Each pivot sits at half the gap between the view size and the displayed
					// image size. For example, a view 1080 wide showing an image 1000 wide gets an
					// x pivot of 40.
					photoView.setPivotY((photoView.getHeight() - displayedBounds.height()) / 2);
					photoView.setPivotX((photoView.getWidth() - displayedBounds.width()) / 2);

					photoView.setScaleX(1f / scale);
					photoView.setScaleY(1f / scale);
					photoView.setTranslationX(initDeltaLeft);
					photoView.setTranslationY(initDeltaTop);

					photoView.animate().translationY(0).translationX(0).scaleY(1).scaleX(1).setDuration(300)
							.setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(endAction);

					// Each playTogether call adds one clip animator with no ordering, so all four
					// run together. Each goes from its AnimationRect clip value to 0 in step with
					// the 300 ms zoom.
					AnimatorSet set = new AnimatorSet();
					set.setDuration(300);
					set.setInterpolator(new AccelerateDecelerateInterpolator());
					set.playTogether(ObjectAnimator
							.ofFloat(photoView, "clipBottom", new float[]{AnimationRect.getClipBottom(rect, displayedBounds), 0}));
					set.playTogether(ObjectAnimator.ofFloat(photoView, "clipRight",
							new float[]{AnimationRect.getClipRight(rect, displayedBounds), 0}));
					set.playTogether(ObjectAnimator.ofFloat(photoView, "clipTop", new float[]{AnimationRect.getClipTop(rect, displayedBounds),
							0}));
					set.playTogether(ObjectAnimator.ofFloat(photoView, "clipLeft", new float[]{AnimationRect.getClipLeft(rect, displayedBounds),
							0}));
					set.start();

					// The listener is removed after one pass so the animation starts only once,
					// and returning true lets this first frame draw.
					photoView.getViewTreeObserver().removeOnPreDrawListener(this);

					return true;
				}
			});
		}
		return view;
	}
}

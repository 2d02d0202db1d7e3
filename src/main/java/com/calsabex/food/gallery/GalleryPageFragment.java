/*
 * One gallery page. If the cached large image is valid and no download of it is running, the page
 * shows it at once. Otherwise it shows a progress ring and downloads the image on a background
 * executor. Progress and the result flow through loadListener, which on success passes the path to
 * showImage. The first time the start page opens, showImage paints the activity background. It
 * then swaps in PhotoPageFragment for normal images, or WebPageFragment for images ImageUtils
 * counts as too large.
 */
package com.calsabex.food.gallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.gallery.lib.BackgroundTask;
import com.calsabex.food.gallery.lib.ImageUtils;
import com.calsabex.food.gallery.lib.LongClickMenuHandler;
import com.calsabex.food.gallery.lib.TaskRegistry;
import com.calsabex.food.gallery.view.CircleProgressView;
import com.calsabex.food.imagecache.CacheProgressAdapter;
import com.calsabex.food.imagecache.ImagePathResolver;
import com.calsabex.food.imagecache.ImageType;

import java.lang.ref.WeakReference;

public class GalleryPageFragment extends Fragment {

	CircleProgressView progressView;
	TextView titleView;
	TextView messageView;

	public static GalleryPageFragment newInstance(String url, AnimationRect rect, boolean animationIn,
			boolean firstOpenPage) {
		GalleryPageFragment f = new GalleryPageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putParcelable("rect", rect);
		args.putBoolean("animationIn", animationIn);
		args.putBoolean("firstOpenPage", firstOpenPage);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_page_fragment, container, false);
		progressView = (CircleProgressView)view.findViewById(R.id.progress);
		titleView = (TextView)view.findViewById(R.id.title);
		messageView = (TextView)view.findViewById(R.id.message);
		String url = getArguments().getString("url");
		boolean animationIn = getArguments().getBoolean("animationIn");
		String path = ImagePathResolver.getPath(url, ImageType.picture_large);
		// A file counts as ready only if it validates and no task for this url is in progress; in
		// every other case the page takes the load path.
		if (ImageUtils.isValidImage(path) && TaskRegistry.isNotRunning(url)) {
			showImage(path, animationIn);
		} else {
			((GalleryAnimationActivity)getActivity()).setupBackground();
			progressView.setVisibility(View.VISIBLE);
			startLoad(this, url, ImageType.picture_large, loadListener);
		}
		return view;
	}

	@TargetApi(11)
	final void showImage(String path, boolean animationIn) {
		GalleryAnimationActivity activity = (GalleryAnimationActivity)getActivity();
		AnimationRect animRect = getArguments().getParcelable("rect");
		// firstOpenPage is true only for the start page. Clearing it in the arguments stops a
		// rebuilt view or a later load from painting or fading the background again.
		if (getArguments().getBoolean("firstOpenPage")) {
			if (animationIn) {
				activity.fadeInBackground().start();
			} else {
				activity.setupBackground();
			}
			getArguments().putBoolean("firstOpenPage", false);
		}
		if (!ImageUtils.isTooLarge(path)) {
			PhotoPageFragment fragment = PhotoPageFragment.newInstance(path, animRect, animationIn);
			// commitAllowingStateLoss lets the swap go through even when it runs from an
			// asynchronous load callback after the activity's state was saved.
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment)
					.commitAllowingStateLoss();
		} else {
			WebPageFragment fragment = WebPageFragment.newInstance(path);
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment)
					.commitAllowingStateLoss();
		}
	}

	public LongClickMenuHandler createLongClickListener() {
		String url = getArguments().getString("url");
		String path = ImagePathResolver.getPath(url, ImageType.picture_large);
		return new LongClickMenuHandler(getActivity(), url, path);
	}

	/**
	 * onError is not overridden and keeps the base no-op, so a load started while another is
	 * running shows no message.
	 */
	private LoadListener loadListener = new LoadListener() {

		public void onStart() {
			super.onStart();
			titleView.setVisibility(View.VISIBLE);
		}

		public void onProgress(int progress, int total) {
			super.onProgress(progress, total);
			titleView.setVisibility(View.INVISIBLE);
			progressView.setMax(total);
			progressView.setProgress(progress);
		};

		public void onSuccess(String path) {
			super.onSuccess(path);
			progressView.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.INVISIBLE);
			// doInBackground returns null when fetchOrDownload fails, and TextUtils.isEmpty treats
			// null as empty, so a failure shows the download error. A path that exists but fails
			// validation shows the invalid-image error.
			if (TextUtils.isEmpty(path)) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(getString(R.string.error_invalid_download));
			} else if (!ImageUtils.isValidImage(path)) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(getString(R.string.error_invalid));
			} else {
				messageView.setVisibility(View.INVISIBLE);
				showImage(path, false);
			}
		};

	};

	/**
	 * An empty url does nothing, and no listener callback fires.
	 */
	private void startLoad(final Object target, final String url, final ImageType type, final LoadListener listener) {
		if (!TextUtils.isEmpty(url)) {
			// The check only chooses which callback fires first; either branch still starts a new
			// task below.
			if (TaskRegistry.isNotRunning(url)) {
				listener.onStart();
			} else {
				listener.onError();
			}

			new BackgroundTask<Void, Integer, String>() {
				WeakReference<Object> targetRef;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The target is held weakly so a queued or running task does not keep a closed
					// page reachable. isTargetGone checks it before each UI callback.
					targetRef = new WeakReference<Object>(target);
					listener.onPrepare();
				};

				@Override
				protected String doInBackground(Void... params) {
					// Progress from fetchOrDownload is republished as (current, total) and arrives
					// in onProgressUpdate as values[0] and values[1]. On success the task returns
					// the same resolved path; on failure it returns null.
					if (TaskRegistry.fetchOrDownload(url, new CacheProgressAdapter() {
						public void onProgress(int current, int total) {
							publishProgress(current, total);
						}

						public void onComplete() {
						}
					}, ImagePathResolver.getPath(url, type), type)) {
						return ImagePathResolver.getPath(url, type);
					}
					return null;
				};

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					if (!isTargetGone()) {
						int progress = values[0];
						int total = values[1];
						listener.onProgress(progress, total);
					}
				};

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (!isTargetGone()) {
						listener.onSuccess(result);
					}
				};

				// True once the fragment or activity that started the load is no longer usable.
				@TargetApi(17)
				boolean isTargetGone() {
					Object obj = targetRef.get();
					if (obj == null) {
						return true;
					}
					boolean gone = false;
					// A fragment counts as gone once it is detached from its activity, and an
					// activity once it is destroyed. Any other target counts as alive while it is
					// still referenced.
					if (obj instanceof Fragment) {
						gone = ((Fragment)obj).getActivity() == null;
					} else if (obj instanceof Activity) {
						gone = ((Activity)obj).isDestroyed();
					}
					return gone;
				}

			}.executeOnExecutor(BackgroundTask.EXECUTOR);
		}
	}
}

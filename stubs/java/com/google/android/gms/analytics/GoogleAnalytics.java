/*
 * Stand-in for Google Analytics (Play services), which can't be had here (it is served only from
 * Google's own repository, not Maven Central): one instance per process that makes trackers. It
 * sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	/** A tracker configured by the given XML resource (the id is only kept). */
	public Tracker newTracker(int configResId) {
		// The real call applies the tracker settings in this XML resource.
		return new Tracker(configResId);
	}
}

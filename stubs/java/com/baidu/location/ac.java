/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): "ac" is the
 * obfuscated name of its location client. This one has no positioning: its fix comes from the Java
 * system properties "location.lat" and "location.lng" (default 43.6532, -79.3832, Toronto), read at
 * each delivery. b() starts the client and hands every registered listener a fix; a listener
 * registered after the start gets one at once. Fixes are posted to the main looper when there is
 * one (so listeners run on the UI thread), else delivered directly. There is no periodic re-delivery.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ac {
	private static final double DEFAULT_LAT = 43.6532;
	private static final double DEFAULT_LNG = -79.3832;

	private final Context context;
	private final List<h> listeners = new CopyOnWriteArrayList<h>();
	private af option;
	private volatile boolean started;

	public ac(Context context) {
		this.context = context;
	}

	/** Registers a listener. */
	public void b(h listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (started) {
			deliver(listener);
		}
	}

	/** Sets the options. */
	public void a(af option) {
		this.option = option;
	}

	/** Starts the client: every registered listener gets a fix. */
	public void b() {
		started = true;
		for (h listener : listeners) {
			deliver(listener);
		}
	}

	private static void deliver(final h listener) {
		final BDLocation location = new BDLocation(
				property("location.lat", DEFAULT_LAT), property("location.lng", DEFAULT_LNG));
		Runnable call = new Runnable() {
			@Override
			public void run() {
				listener.a(location);
			}
		};
		Looper main = Looper.getMainLooper();
		if (main != null) {
			new Handler(main).post(call);
		} else {
			call.run();
		}
	}

	private static double property(String name, double fallback) {
		String value = System.getProperty(name);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}

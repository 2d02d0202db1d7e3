/*
 * Stand-in for Google Analytics (Play services), which can't be had here (it is served only from
 * Google's own repository, not Maven Central): keeps the current screen name and every hit sent,
 * and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final int configResId;
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public synchronized void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Keeps a copy of the hit, with the current screen name added. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>();
		if (params != null) {
			hit.putAll(params);
		}
		if (screenName != null && !hit.containsKey("screenName")) {
			// The real Tracker keeps the screen name as its &cd field rather than under this plain
			// key.
			hit.put("screenName", screenName);
		}
		hits.add(hit);
	}
}

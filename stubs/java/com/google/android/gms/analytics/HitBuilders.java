/*
 * Stand-in for Google Analytics (Play services), which can't be had here (it is served only from
 * Google's own repository, not Maven Central): builders of hits as plain maps of strings.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	private HitBuilders() {
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			// The real builder keys the hit type as &t, and an event's category and action as &ec
			// and &ea, not by these names.
			hit.put("hitType", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private String category;
		private String action;

		public EventBuilder setCategory(String category) {
			this.category = category;
			return this;
		}

		public EventBuilder setAction(String action) {
			this.action = action;
			return this;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("hitType", "event");
			if (category != null) {
				hit.put("category", category);
			}
			if (action != null) {
				hit.put("action", action);
			}
			return hit;
		}
	}
}

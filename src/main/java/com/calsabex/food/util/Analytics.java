/*
 * Sends Google Analytics hits through the tracker held by the AppGl singleton. A screen view is
 * sent after the tracker's current screen name is set, and an event is sent under the fixed
 * category "Action".
 */
package com.calsabex.food.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calsabex.food.AppGl;

public class Analytics {
	public static void trackScreen(String screen) {
		Tracker t = AppGl.getInstance().getTracker();
		t.setScreenName(screen);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void trackEvent(String action) {
		Tracker t = AppGl.getInstance().getTracker();
		t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
	}
}

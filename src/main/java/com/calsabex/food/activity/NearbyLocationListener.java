/*
 * Copies location.b() and location.c() from each received BDLocation into the activity's latitude
 * and longitude, which the nearby and modify-location tasks later send. Only the first call made
 * while locateOnce is set calls doPullRefreshing(true, 500L); after that the flag stays cleared.
 */
package com.calsabex.food.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.h;

public class NearbyLocationListener implements h {
	final NearbyActivity activity;

	public NearbyLocationListener(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	public void a(BDLocation location) {
		activity.latitude = location.b();
		activity.longitude = location.c();
		
		if(activity.locateOnce) {
			activity.pullToRefreshView.doPullRefreshing(true, 500L);
		}
		activity.locateOnce = false;
	}
}

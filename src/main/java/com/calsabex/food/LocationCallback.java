/*
 * Stores each delivered location's b() and c() values as AppGl's latitude and longitude, the
 * fields other requests read.
 */
package com.calsabex.food;

import com.baidu.location.BDLocation;
import com.baidu.location.h;

/**
 * 定位回调：保存当前经纬度，供各列表请求使用
 */
public class LocationCallback implements h {
	final AppGl app;

	public LocationCallback(AppGl app) {
		this.app = app;
	}

	@Override
	public void a(BDLocation location) {
		// A null delivery keeps the values stored last.
		if (location == null) {
			return;
		}
		app.latitude = location.b();
		app.longitude = location.c();
	}
}

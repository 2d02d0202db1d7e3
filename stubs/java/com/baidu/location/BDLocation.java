/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): one location
 * fix. The app reads it through the obfuscated build's names b() (latitude) and c() (longitude).
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude in degrees. */
	public double b() {
		return latitude;
	}

	/** Longitude in degrees. */
	public double c() {
		return longitude;
	}
}

/*
 * Computes the distance between two points with the haversine formula on a sphere of radius
 * 6378137 metres. Longitude comes before latitude in each argument pair.
 */
package com.calsabex.food.util;

public class GeoUtils {
	// Great-circle distance in kilometres, truncated to whole metres
	public static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Example: one degree of latitude gives about 111319.49 m, which is kept as 111319 and
		// returned as 111.319.
		s = Math.round(s * 10000) / 10000;
		return s / 1000.0;
	}

	private static double toRadians(double deg) {
		return Math.PI * deg / 180.00;
	}
}

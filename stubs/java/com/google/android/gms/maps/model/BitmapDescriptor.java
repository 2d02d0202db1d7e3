/*
 * Stand-in for Google Maps (Play services), which can't be had here (it is served only from Google's
 * own repository, not Maven Central): a marker icon, kept as a drawable resource id (0 = default).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

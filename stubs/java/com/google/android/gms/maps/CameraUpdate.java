/*
 * Stand-in for Google Maps (Play services), which can't be had here (it is served only from Google's
 * own repository, not Maven Central): a camera move (target, and zoom or NaN to keep it).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

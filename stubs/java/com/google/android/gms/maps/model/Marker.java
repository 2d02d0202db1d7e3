/*
 * Stand-in for Google Maps (Play services), which can't be had here (it is served only from Google's
 * own repository, not Maven Central): a marker on a GoogleMap, holding the options it was added
 * with. showInfoWindow() asks the map's InfoWindowAdapter for the window (getInfoWindow, then
 * getInfoContents when that gives null).
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;
	private View infoWindow;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void showInfoWindow() {
		GoogleMap.InfoWindowAdapter adapter = map == null ? null : map.getInfoWindowAdapter();
		View view = null;
		if (adapter != null) {
			view = adapter.getInfoWindow(this);
			if (view == null) {
				view = adapter.getInfoContents(this);
			}
		}
		infoWindow = view;
		// This stays true for good; on the real map, showing another marker's window hides this
		// one and clears its flag.
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}

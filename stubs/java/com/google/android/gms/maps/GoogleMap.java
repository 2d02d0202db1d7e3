/*
 * Stand-in for Google Maps (Play services), which can't be had here (it is served only from Google's
 * own repository, not Maven Central). It draws nothing: it keeps the added markers in a list
 * (getMarkers(), for tests), the info-window adapter, and the last camera position.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	/** Gives the view of a marker's info window. */
	public interface InfoWindowAdapter {
		/** The whole window, or null to keep the default frame and ask getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The inside of the default frame. */
		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private LatLng cameraTarget;
	private float cameraZoom = Float.NaN;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void moveCamera(CameraUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		// This moves at once, as moveCamera does, with no animation; the real animateCamera moves
		// the camera over time.
		moveCamera(update);
	}

	/** The markers now on the map, in the order they were added (for tests). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}
}

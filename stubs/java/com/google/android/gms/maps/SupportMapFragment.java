/*
 * Stand-in for Google Maps (Play services), which can't be had here (it is served only from Google's
 * own repository, not Maven Central): a support-library Fragment whose view is an empty frame and
 * whose getMap() gives one GoogleMap for the fragment's life.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * This is never null here; the real getMap() gives null until the map view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}

/*
 * Supplies the contents of marker info windows on NearCateringActivity's map. It copies the
 * marker's title and snippet into one view, which is inflated from custom_info_window in the
 * constructor and reused for every marker.
 */
package com.calsabex.food.activity;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.calsabex.food.R;

class NearCateringInfoWindow implements InfoWindowAdapter
{
	final NearCateringActivity activity;
	private final View view;

	NearCateringInfoWindow(NearCateringActivity activity)
	{
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
	}

	/**
	 * Returning null keeps the map's default window frame, so the map calls getInfoContents for
	 * the inner content.
	 */
	@Override
	public View getInfoWindow(Marker marker)
	{
		return null;
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		fillInfoContents(marker, view);
        return view;
	}
	
	/**
	 * 填充view
	 */
	private void fillInfoContents(Marker marker, View view) {
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		TextView titleTv = (TextView) view.findViewById(R.id.info_window_title);
		TextView snippetTv = (TextView) view.findViewById(R.id.info_window_snippet);
		titleTv.setText(title);
		snippetTv.setText(snippet);
    }
}

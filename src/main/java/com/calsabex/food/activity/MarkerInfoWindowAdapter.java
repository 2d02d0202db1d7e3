/*
 * Supplies the content of Google Maps marker info windows for YPListActivity. Each marker's title
 * and snippet are shown in one layout that is inflated once and reused for every marker.
 */
package com.calsabex.food.activity;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.calsabex.food.R;

class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	
	final YPListActivity activity;
	private final View infoView;
	MarkerInfoWindowAdapter(YPListActivity activity) {
		this.activity = activity;
		// Inflated once here and refilled on each call, so only one info window's contents exist
		// at a time.
		infoView = activity.getLayoutInflater().inflate(R.layout.tt, null);
	}
		
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the default window frame and makes the map ask getInfoContents for
		// the inner content.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		fillInfoContents(marker, infoView);
		return infoView;
	}

	private void fillInfoContents(Marker marker, View view) {
				String title = marker.getTitle();
				String detail = marker.getSnippet();
           
				// 使用view的findViewById要特别注意,参数是view.findViewById,而非Activity.findViewById
				TextView titleText = (TextView) view.findViewById(R.id.title);
				TextView detailText = (TextView) view.findViewById(R.id.detail);

				titleText.setText(title);
				detailText.setText(detail);
	}
}

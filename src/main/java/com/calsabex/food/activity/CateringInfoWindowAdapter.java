/*
 * Supplies the body of Google Maps marker info windows, filling one view that is inflated at
 * construction with the marker's title and snippet.
 */
package com.calsabex.food.activity;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.calsabex.food.R;

class CateringInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View infoView;
    final CategoryCateringActivity activity;

    CateringInfoWindowAdapter(CategoryCateringActivity activity) {
    	this.activity = activity;
        infoView = activity.getLayoutInflater().inflate(R.layout.layout_catering_info_window_adapter_0096, null);
    }

    /**
     * Returning null keeps the map's default window frame, so the map asks getInfoContents for the
     * body instead.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The same view instance is refilled and returned for every marker, and both texts are
        // overwritten each time.
        fillInfo(marker, infoView);
        return infoView;
    }

    private void fillInfo(Marker marker, View view) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        TextView snippetTV = (TextView) view.findViewById(R.id.snippet);

        titleTV.setText(title);
        snippetTV.setText(snippet);
    }

}

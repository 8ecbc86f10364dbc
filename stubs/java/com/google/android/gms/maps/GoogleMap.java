// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Map that draws nothing; it records what was added so tests can inspect it. */
public final class GoogleMap {

    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    public GoogleMap() {
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void animateCamera(CameraUpdate update) {
    }

    /** Removes markers and polylines. */
    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Description of a polyline: keeps its points; width, colour and geodesic are not drawn. */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Description of a marker; the map stand-in draws none. */
public final class MarkerOptions {

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }
}

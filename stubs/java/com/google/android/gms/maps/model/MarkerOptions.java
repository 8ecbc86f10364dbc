// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Description of a marker. */
public final class MarkerOptions {

    private BitmapDescriptor icon;
    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** A latitude/longitude pair in degrees (values kept as given). */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

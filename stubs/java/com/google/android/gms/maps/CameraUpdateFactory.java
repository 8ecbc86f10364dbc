// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Creates camera updates. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate();
    }
}

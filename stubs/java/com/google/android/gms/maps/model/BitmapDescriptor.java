// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Marker image; the map stand-in draws none. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

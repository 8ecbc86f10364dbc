// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Marker image: remembers the drawable resource id only. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Creates marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps;

/** A camera move; the map stand-in does not move a camera. */
public final class CameraUpdate {

    CameraUpdate() {
    }
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps;

/** Map view type; nothing here shows one. */
public class MapView {
}

// Stand-in for the Google Maps Android API, written for this project.
package com.google.android.gms.maps.model;

/** Bounds of the included points; the map stand-in keeps none of them. */
public final class LatLngBounds {

    LatLngBounds() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects points; build() needs at least one. */
    public static final class Builder {
        private boolean empty = true;

        public Builder() {
        }

        public Builder include(LatLng point) {
            empty = false;
            return this;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds();
        }
    }
}

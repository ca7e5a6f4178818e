package com.google.android.gms.maps.model;

import java.io.Serializable;

/**
 * Stand-in for the Google Play services maps class of the same name (not served here): a point
 * in degrees.
 */
public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

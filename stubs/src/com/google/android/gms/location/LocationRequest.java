// Stand-in for com.google.android.gms.location.LocationRequest (Play services location): how often and how
// precisely FusedLocationProviderClient should ask Android for fixes.
package com.google.android.gms.location;

/**
 * The defaults are the Play services ones (one hour, ten minutes, balanced power), but a negative
 * interval is kept here, where Play services throws IllegalArgumentException.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3_600_000L;
    private long fastestInterval = 600_000L;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

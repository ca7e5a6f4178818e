// Stand-in for com.akexorcist.googledirection.model.Leg (Android Google Direction Library): one leg of a route.
package com.akexorcist.googledirection.model;

public final class Leg {
    private final Info distance;
    private final Info duration;

    public Leg(Info distance, Info duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }
}

// Stand-in for com.google.android.gms.maps.model.PolylineOptions (Google Maps SDK): what a line is made from.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private boolean visible = true;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    // Width, colour and clickability only change how a line is drawn, and the stand-in draws nothing.
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }
}

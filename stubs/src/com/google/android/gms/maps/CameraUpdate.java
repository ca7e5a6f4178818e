// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): a camera change, worked out against
// the map's current camera and size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(GoogleMap map);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition applyTo(GoogleMap map) {
        return change.apply(map);
    }
}

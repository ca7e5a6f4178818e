// Stand-in for com.google.maps.android.clustering.ClusterItem (Google Maps Android Utility Library): a thing
// with a place on the map that ClusterManager groups. Title and snippet may be overridden; nothing reads them.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    default String getTitle() {
        return null;
    }

    default String getSnippet() {
        return null;
    }
}

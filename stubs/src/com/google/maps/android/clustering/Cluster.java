// Stand-in for com.google.maps.android.clustering.Cluster (Google Maps Android Utility Library): a group of
// items close together at the current zoom.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    /** The mean of the items' positions. */
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}

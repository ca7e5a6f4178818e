// Stand-in for com.google.maps.android.clustering.ClusterManager (Google Maps Android Utility Library). It groups
// its items for real: at the camera's zoom, items that lie within 100 dp of a group's first item on screen
// (Web Mercator) join that group. It re-groups when the camera stops at a new zoom, has its renderer put the
// result on the map, and takes the map's marker clicks: clicks on its own markers go to the cluster and item
// listeners, others to the listener the map had before.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private static final double CLUSTER_RADIUS_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final GoogleMap.OnMarkerClickListener earlierMarkerClickListener;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private boolean animate = true;
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        this.earlierMarkerClickListener = map.getOnMarkerClickListener();
        map.setOnMarkerClickListener(this);
    }

    /** The old renderer's markers leave the map. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.emptySet());
        this.renderer = renderer;
    }

    /** Kept only: markers are placed without animation either way. */
    public void setAnimation(boolean animate) {
        this.animate = animate;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the current zoom and renders the groups. */
    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        double radius = CLUSTER_RADIUS_DP / (256.0 * Math.pow(2, zoom));
        int n = items.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            LatLng p = items.get(i).getPosition();
            x[i] = (p.longitude + 180.0) / 360.0;
            double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
            y[i] = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
        boolean[] taken = new boolean[n];
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (int i = 0; i < n; i++) {
            if (taken[i]) continue;
            List<T> group = new ArrayList<>();
            for (int j = i; j < n; j++) {
                if (!taken[j] && Math.abs(x[j] - x[i]) <= radius && Math.abs(y[j] - y[i]) <= radius) {
                    taken[j] = true;
                    group.add(items.get(j));
                }
            }
            clusters.add(new Group<>(group));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        T item = renderer.getClusterItem(marker);
        if (item != null) return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        return earlierMarkerClickListener != null && earlierMarkerClickListener.onMarkerClick(marker);
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        private final List<T> members;
        private final LatLng position;

        Group(List<T> members) {
            this.members = Collections.unmodifiableList(members);
            double lat = 0;
            double lng = 0;
            for (T item : members) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            position = new LatLng(lat / members.size(), lng / members.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}

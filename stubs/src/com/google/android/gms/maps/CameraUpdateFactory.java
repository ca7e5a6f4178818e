// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK). Zoom follows Web Mercator:
// at zoom z the whole world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target,
                map.getCameraPosition().zoom + 1f));
    }

    /**
     * Centres the box and takes the largest zoom at which it fits the map less the padding (px) on
     * each side. Where the padding leaves no room, one pixel is taken instead of failing.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            double widthDp = Math.max(1, map.widthPx() - 2 * padding) / map.density();
            double heightDp = Math.max(1, map.heightPx() - 2 * padding) / map.density();
            double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latSpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
            double zoom = Math.min(zoomToFit(widthDp, lngSpan), zoomToFit(heightDp, latSpan));
            return new CameraPosition(bounds.getCenter(), (float) zoom);
        });
    }

    private static double zoomToFit(double sizeDp, double worldFraction) {
        if (worldFraction <= 0) return Double.MAX_VALUE;
        return Math.log(sizeDp / (256.0 * worldFraction)) / Math.log(2);
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

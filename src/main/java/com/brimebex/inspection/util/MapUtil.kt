/*
 * Turns map points and markers into bounding boxes for the Google Maps camera. Each method feeds
 * positions into a LatLngBounds.Builder and builds the box. One returns the box's centre, one
 * animates a given map to fit it, and the rest return a CameraUpdate with no padding for the
 * caller to apply. A separate helper scales dp to pixels.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.util.DisplayMetrics
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

object MapUtil {

    /**
     * Returns the centre of the bounding box, not the polygon's centroid. For (0,0), (10,20) and
     * (2,4), the box runs from (0,0) to (10,20), so the result is (5,10). An empty list leaves the
     * builder without points, and build() then throws IllegalStateException.
     */
    fun getPolygonCenterPoint(polygonPointsList: List<LatLng>): LatLng {
        val builder = LatLngBounds.Builder()
        for (i in polygonPointsList.indices) {
            builder.include(polygonPointsList[i])
        }
        val bounds = builder.build()
        return bounds.center
    }

    fun updateCameraPosition(markers: List<Marker>?, googleMap: GoogleMap) {
        val builder = LatLngBounds.Builder()
        // The guard runs before build(), so null or empty input leaves the camera unmoved instead
        // of building empty bounds.
        if (null == markers || markers.size == 0) return
        for (marker in markers) {
            builder.include(marker.position)
        }
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        200
                )
        )
    }

    fun updateCameraPolygon(latLngs: List<LatLng>): CameraUpdate {
        val builder = LatLngBounds.Builder()
        for (latLng in latLngs) {
            builder.include(latLng)
        }
        return CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                0
        )
    }

    /**
     * A single position gives bounds of zero size centred on that point.
     */
    fun updateCameraPositionMarker(marker: MarkerOptions): CameraUpdate {
        val builder = LatLngBounds.Builder()
        builder.include(marker.position)
        return CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                0
        )
    }

    fun updateCameraOnePosition(marker: Marker): CameraUpdate {
        val builder = LatLngBounds.Builder()
        builder.include(marker.position)
        return CameraUpdateFactory.newLatLngBounds(builder.build(), 0)

    }

    /**
     * Multiplies before the integer division, so only the result is truncated. At 240 dpi 10 dp
     * gives 15 px.
     */
    fun convertDpToPixel(dp: Int, context: Context): Int {
        val resources = context.resources
        return dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }
}

/*
 * Draws task zones on a Google Map through the maps-utils clustering library. Single items get a
 * bitmap icon built from their status, descriptions and flags. Every cluster uses one colour.
 * Whether a group shows as a cluster depends on both the camera zoom and the group size, so groups
 * split apart as the user zooms in.
 */
package com.brimebex.inspection.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.brimebex.inspection.R
import com.brimebex.inspection.models.TaskZone

class MarkerClusterRenderer(
        private val context: Context,
        private val map: GoogleMap,
        private val clusterManager: ClusterManager<TaskZone>?
) : DefaultClusterRenderer<TaskZone>(context, map, clusterManager) {

    /**
     * Holds the generator built for the most recent item; each rendered item replaces it.
     */
    private var iconGenerator: IconGenerator? = null

    /**
     * The library calls this before each single item's marker is added, so the options set here
     * decide how that marker looks.
     */
    override fun onBeforeClusterItemRendered(item: TaskZone, markerOptions: MarkerOptions?) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        // The anchor is a fraction of the icon's width and height from its top-left, so the point
        // sits about a third across and 70% down.
        markerOptions!!.anchor(0.34f, 0.7f)
        // the base icon for markers
        this.iconGenerator = DriverMarkerIconGenerator(item.statusCode, context, item.desc, item.descZone, item.isMultiZone, item.isSelected, item.isRepetitve)
        // makeIcon renders the generator's current content into a bitmap, which becomes the marker
        // image.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator?.makeIcon()))
        iconGenerator?.setBackground(null)
        markerOptions.title("")
    }

    // same color for every cluster size
    override fun getColor(clusterSize: Int): Int {
        // The library uses this colour for the cluster icon's background.
        return ContextCompat.getColor(context, R.color.blue)
    }

    // determine whether the cluster is rendered as a cluster, depending on zoom and size
    override fun shouldRenderAsCluster(cluster: Cluster<TaskZone>?): Boolean {
        // At zoom 18, a group of 3 shows as three markers and a group of 4 as a cluster. At zoom
        // 15, any group of 2 or more clusters. A null cluster counts as size 0 and never clusters.
        val cameraPos = map.cameraPosition
        return if (cameraPos.zoom > 17) {
            (cluster?.size ?: 0)  > 3
        } else {
            (cluster?.size ?: 0)  > 1
        }
    }

}

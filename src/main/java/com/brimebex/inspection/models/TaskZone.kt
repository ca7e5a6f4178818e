package com.brimebex.inspection.models

import com.brimebex.inspection.network.mappers.Zone
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * One zone of one task, as a map marker and a list row. Only items with a latLng are clustered,
 * so getPosition assumes one.
 */
class TaskZone(
    val zone: Zone,
    val task: Task,
    var latLng: LatLng?,
    val statusCode: String,
    val desc: String,
    val descZone: String,
    val isMultiZone: Boolean,
    val isSelected: Boolean,
    val isRepetitve: Boolean
) : ClusterItem {

    override fun getPosition(): LatLng = latLng!!
}

package com.brimebex.inspection.util

import android.content.Context

object LocationManager {

    /**
     * True when the GPS or the network location provider is enabled.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
    }
}

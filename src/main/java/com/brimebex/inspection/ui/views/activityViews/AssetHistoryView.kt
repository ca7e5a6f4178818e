/*
 * Contract for the asset history screen: progress, error messages, snapped road points and a
 * direction polyline string.
 */
package com.brimebex.inspection.ui.views.activityViews

import com.google.android.gms.maps.model.LatLng

interface AssetHistoryView {

   fun showProgress()

   fun hideProgress()

   fun onFailure(appErrorMessage: String)

   fun getSnapToRoadPoints(latLngList: List<LatLng>)

   fun getDirection(polyline: String )

}

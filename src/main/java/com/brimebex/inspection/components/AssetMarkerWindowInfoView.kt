/*
 * A map info-window view that acts as its own GoogleMap.InfoWindowAdapter. getInfoWindow hands
 * back this view, so the map draws the whole inflated layout, and getInfoContents is only
 * consulted when getInfoWindow returns null. Asset-name visibility takes two steps:
 * setAssetNameContainerVisibility stores a View visibility constant, and setAssetNameVisible
 * applies it to the name container and its separator. Only those two children are looked up in
 * initView, so the other view fields stay null.
 */
package com.brimebex.inspection.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.brimebex.inspection.R
import com.brimebex.inspection.entities.BaseEntity

class AssetMarkerWindowInfoView constructor( context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), GoogleMap.InfoWindowAdapter {
    private var mAssetNameTextView: GenericTextView? = null
    private var mZoneNameTextView: GenericTextView? = null
    private var mZoneSpeedTextView: GenericTextView? = null
    private var mPlaceNameTextView: GenericTextView? = null
    private var mDriverNameTextView: GenericTextView? = null
    private var mDriverContactTextView: GenericTextView? = null
    private var mZoneDepTextView: GenericTextView? = null
    private var mPlaceDepTextView: GenericTextView? = null
    private var mLastCommunicationTextView: GenericTextView? = null
    private var mSignalStrengthTextView: GenericTextView? = null
    private var mAssetContainer: LinearLayout? = null
    private var mZoneContainer: LinearLayout? = null
    private var mPlaceContainer: LinearLayout? = null
    private var mAssetNameContainer: LinearLayout? = null
    private var mAssetNameSeparator: TextView? = null
    /**
     * Holds a View visibility constant; the default 0 equals View.VISIBLE.
     */
    private var mAssetNameContainerVisible = 0

    constructor(context: Context) : this(context, null, 0) {}
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {}

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.view_asset_marker_window_info_map, this)
        mAssetNameContainer = findViewById(R.id.view_asset_marker_name_container)
        mAssetNameSeparator = findViewById(R.id.view_asset_marker_name_separator)
    }

    /**
     * The cast accepts a null tag but throws ClassCastException if the tag is some other type.
     */
    override fun getInfoWindow(marker: Marker): View? {

        val bse = marker.tag as BaseEntity?
        return this
    }

    override fun getInfoContents(marker: Marker): View? {

        return null
    }

    /**
     * If the setter was never called, this applies 0, making both views visible.
     */
    fun setAssetNameVisible() {
        mAssetNameContainer!!.visibility = mAssetNameContainerVisible
        mAssetNameSeparator!!.visibility = mAssetNameContainerVisible
    }

    fun setAssetNameContainerVisibility(visible: Int) {
        mAssetNameContainerVisible = visible
    }
}

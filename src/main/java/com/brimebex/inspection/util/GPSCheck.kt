package com.brimebex.inspection.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.brimebex.inspection.constant.BaseConstant

import org.greenrobot.eventbus.EventBus

/**
 * Receives LocationManager.PROVIDERS_CHANGED_ACTION and posts CHECK_GPS on the EventBus, the event
 * MapFragment answers by checking location settings again.
 */
class GPSCheck : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == android.location.LocationManager.PROVIDERS_CHANGED_ACTION) {
            EventBus.getDefault().post(BaseConstant.MapLocationRequestKeys.CHECK_GPS)
        }
    }
}

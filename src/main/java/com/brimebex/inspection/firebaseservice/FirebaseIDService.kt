/*
 * Reacts to a refreshed Firebase instance ID token by sending a local broadcast with the
 * refresh-token action. The intent carries no token, so receivers must fetch it themselves.
 */
package com.brimebex.inspection.firebaseservice

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.constant.BaseConstant
import com.orhanobut.logger.Logger

class FirebaseIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        //new token generated
        val refreshedToken = FirebaseInstanceId.getInstance().token!!
        Logger.i("Refreshed token received")
        updateDeviceToken()
    }

    fun updateDeviceToken() {
        val intent = Intent(BaseConstant.KEY_NOTIFICATION_REFRESH_TOKEN)
        // Uses the application instance rather than the service context, which must be non-null.
        LocalBroadcastManager.getInstance(DispachingApplication.getInstance()!!).sendBroadcast(intent)
    }
}

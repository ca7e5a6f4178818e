package com.brimebex.inspection.util

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Asks for permissions through RxPermissions and reports each answer to a listener.
 */
class RxPermissionsUtil private constructor() {

    interface onPermissionListener {
        fun onPermissionAllowed()
        fun onPermissionDenied()
        fun onPermissionDeniedAskNeverAgain()
    }

    /**
     * Calls the listener once per permission: allowed when granted, denied when the user refused but
     * may be asked again, never-ask-again otherwise.
     */
    fun checkRxPermission(rxPermissions: RxPermissions, permissions: Array<String>, listener: onPermissionListener) {
        rxPermissions.requestEach(*permissions).subscribe { permission ->
            when {
                permission.granted -> listener.onPermissionAllowed()
                permission.shouldShowRequestPermissionRationale -> listener.onPermissionDenied()
                else -> listener.onPermissionDeniedAskNeverAgain()
            }
        }
    }

    companion object {
        private val INSTANCE = RxPermissionsUtil()

        @JvmStatic
        fun getInstance(): RxPermissionsUtil {
            return INSTANCE
        }
    }
}

/*
 * Completion callback passed by MainPresenter.sendLocation; it only logs under MainPresenter's
 * tag.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.util.Log
import io.reactivex.functions.Action

internal object OnCompleteAction : Action {

    override fun run() {
        Log.i(MainPresenter::class.java.name, "onComplete")
    }
}

/*
 * Error callback passed by MainPresenter.sendLocation; it only logs the message under
 * MainPresenter's tag.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.util.Log
import io.reactivex.functions.Consumer

internal object OnErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.i(MainPresenter::class.java.name, "onError :" + e.message)
    }
}

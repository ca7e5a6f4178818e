/*
 * Forwards check calls to WorkOrderDetailsView without using the pin argument, after preparing the
 * service factory at construction.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.WorkOrderDetailsView

class WorkOrderDetailPresenter(private val mWorkOrderDetailsView: WorkOrderDetailsView, private val mActivity: Activity) : BasePresenter(){
    init {
        initializeServiceFactory()
    }
    fun check (pin : String){
        mWorkOrderDetailsView.check()
    }
}

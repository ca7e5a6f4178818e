/*
 * Gives presenters a service factory read from the application singleton; a subclass must call
 * initializeServiceFactory, as it does in init, before using mServiceFactory.
 */
package com.brimebex.inspection.ui.presenter

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.network.ServiceFactoryAbs

abstract class BasePresenter {



    protected lateinit var mServiceFactory: ServiceFactoryAbs

    protected fun initializeServiceFactory() {
        mServiceFactory = serviceFactory
    }

    protected val serviceFactory: ServiceFactoryAbs
        get() = DispachingApplication.instance!!.serviceFactory!!
}

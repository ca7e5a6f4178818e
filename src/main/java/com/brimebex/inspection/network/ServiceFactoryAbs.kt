/*
 * Acts as the base for service factories: initialize hands the subclass's protocol to
 * ServiceManager, and loadService caches one service instance per interface class.
 */
package com.brimebex.inspection.network

import android.content.Context
import com.orhanobut.logger.Logger
import java.util.concurrent.ConcurrentHashMap

abstract class ServiceFactoryAbs {
    internal val instances: MutableMap<Class<*>, Any> = ConcurrentHashMap()

    protected abstract fun getServiceProtocol(): ServiceProtocol

    fun initialize(context: Context, forceInit: Boolean) {

        Logger.i("init service factory initialize")
        ServiceManager.getInstance().initialize(getServiceProtocol(), context, forceInit)
    }

    /**
     * Throws if ServiceManager returns null. The cast is unchecked and relies on each stored value
     * having been loaded for its own key.
     */
    internal fun <S> loadService(serviceClass: Class<S>): S {
        if (!instances.containsKey(serviceClass)) {
            Logger.i("get ConfigurationService False")
            instances[serviceClass] = ServiceManager.getInstance().loadService(serviceClass)!!
        }
        return instances[serviceClass] as S
    }
}

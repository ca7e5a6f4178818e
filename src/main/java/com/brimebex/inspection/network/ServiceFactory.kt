/*
 * Hands out user, task and location service objects, each loaded on first use through the base
 * class's loadService, which keeps one instance per interface class in a shared map. The property
 * getters and the get functions both fill the same backing fields, so either path returns the same
 * object.
 */
package com.brimebex.inspection.network

import com.brimebex.inspection.network.service.LocationService
import com.brimebex.inspection.network.service.TaskService
import com.brimebex.inspection.network.service.UserService

class ServiceFactory(private val serviceProtocol: ServiceProtocol) : ServiceFactoryAbs() {
    // Callers read these as properties and through the get functions below; both load on first
    // use.
    var userService: UserService? = null
        /**
         * JvmName renames the getter so it doesn't clash on the JVM with the explicit
         * getUserService function declared below.
         */
        @JvmName("userService") get() = field ?: loadService(UserService::class.java).also { field = it }
        private set
    var taskService: TaskService? = null
        @JvmName("taskService") get() = field ?: loadService(TaskService::class.java).also { field = it }
        private set
    var locationService: LocationService? = null
        @JvmName("locationService") get() = field ?: loadService(LocationService::class.java).also { field = it }
        private set

    /**
     * Supplies the interceptor that the base class passes to ServiceManager during initialize.
     */
    override fun getServiceProtocol(): ServiceProtocol {
        return serviceProtocol
    }

    fun getUserService(): UserService? {
        if (userService == null) {
            loadUserService()
        }
        return userService
    }

    fun getTaskService(): TaskService? {
        if (taskService == null) {
            loadTaskService()
        }
        return taskService
    }

    fun getLocationService(): LocationService? {
        if (locationService == null) {
            loadLocationService()
        }
        return locationService
    }

    private fun loadUserService() {
        userService = loadService(UserService::class.java)
    }

    private fun loadTaskService() {
        taskService = loadService(TaskService::class.java)
    }

    private fun loadLocationService() {
        locationService = loadService(LocationService::class.java)
    }

}

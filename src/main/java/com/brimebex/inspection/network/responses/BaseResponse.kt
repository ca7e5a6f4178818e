/*
 * Shared base for web service responses: holds one optional value of type T and a list that only
 * subclasses can reassign.
 */
package com.brimebex.inspection.network.responses

import com.brimebex.inspection.network.interfaces.WebServiceResponse

abstract class BaseResponse<T> : WebServiceResponse {
    private var value: T? = null
    var list: ArrayList<T> = ArrayList()
        protected set

    fun setValue(value: T) {
        this.value = value
    }

    /**
     * Throws a NullPointerException if setValue has not been called first.
     */
    fun getValue(): T {
        return value!!
    }
}

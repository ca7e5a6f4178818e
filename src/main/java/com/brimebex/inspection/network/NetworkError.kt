package com.brimebex.inspection.network

import retrofit2.HttpException

object NetworkError {
    /**
     * True for an HTTP 401 answer, the status ServiceProtocol treats as unauthorized.
     */
    fun isAuthFailure(e: Throwable) = e is HttpException && e.code() == ServiceProtocol.DEFAULT_UNAUTHORIZED_CODE
}

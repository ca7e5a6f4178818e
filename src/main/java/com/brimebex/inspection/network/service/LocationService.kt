/*
 * Declares Retrofit calls that post a SendLocationBody as telemetry, one call per environment.
 * Each returns a Completable, which reports only success or failure.
 */
package com.brimebex.inspection.network.service

import com.brimebex.inspection.body.SendLocationBody

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.POST

interface LocationService {
    @POST("/thingstalk/v1/DEV_DEVICE_ACCESS_TOKEN/telemetry")
    fun sendLocationForDev(@Body sendLocationBody: SendLocationBody?): Completable

    @POST("/thingstalk/v1/QA_UAT_DEVICE_ACCESS_TOKEN/telemetry")
    fun sendLocationForUAT(@Body sendLocationBody: SendLocationBody?): Completable

    /**
     * This uses the same path as the UAT call, so QA and UAT telemetry reach one endpoint.
     */
    @POST("/thingstalk/v1/QA_UAT_DEVICE_ACCESS_TOKEN/telemetry")
    fun sendLocationForQA(@Body sendLocationBody: SendLocationBody?): Completable
}

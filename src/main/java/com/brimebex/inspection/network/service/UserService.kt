/*
 * Declares the Retrofit endpoints for the inspector's account: sign-in, OTP verification, token
 * refresh, profile, duty status, logout and push-token registration. Most calls return RxJava
 * Observables. The two device-token calls return a Retrofit Call, which the caller must execute or
 * enqueue.
 */
package com.brimebex.inspection.network.service

import com.brimebex.inspection.body.DeviceTokenBody
import com.brimebex.inspection.body.LoginBodyForm
import com.brimebex.inspection.body.OnDutyBody
import com.brimebex.inspection.body.UpdateProfileBody
import com.brimebex.inspection.body.VerifyOtpBody
import com.brimebex.inspection.network.responses.GetInspectionByIdResponse
import com.brimebex.inspection.network.responses.GetProfileResponse
import com.brimebex.inspection.network.responses.LoginResponse
import com.brimebex.inspection.network.responses.OnDutyResponse
import com.brimebex.inspection.network.responses.RefreshTokenResponse
import com.brimebex.inspection.network.responses.StringResponse
import com.brimebex.inspection.network.responses.UpdateProfileResponse
import com.brimebex.inspection.network.responses.VerifyOtpResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface UserService {
    @POST("/api/v1/inspection/signInInspector")
    fun loginUser(@Body loginBodyForm: LoginBodyForm?): Observable<LoginResponse>

    /**
     * Uses the sign-in path with GET instead of POST and sends no body.
     */
    @GET("/api/v1/inspection/signInInspector")
    fun refreshToken(): Observable<RefreshTokenResponse>

    @POST("/api/v1/inspection/verifyOtp")
    fun verifyOtp(@Body verifyOtpBody: VerifyOtpBody?): Observable<VerifyOtpResponse>

    /**
     * The {inspectorId} segment is filled from id.
     */
    @GET("/api/v1/task/inspector-scheduledTasks/{inspectorId}")
    fun getProfileWithTasks(@Path(value = "inspectorId") id: Int): Observable<GetProfileResponse>

    @POST("/api/v1/inspection/update-inspector-profile")
    fun updateProfile(@Body updateProfileBody: UpdateProfileBody?): Observable<UpdateProfileResponse>

    @GET
    fun getInspectorById(@Url url: String?): Observable<GetInspectionByIdResponse>

    @POST("/api/v1/inspection/inspector-onOffDuty")
    fun updateOnDuty(@Body onDutyBody: OnDutyBody?): Observable<OnDutyResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * instead of the host root. The response is left untyped.
     */
    @POST("api/v2/account/logout")
    fun logout(): Observable<Any>

    /**
     * Registration and removal share one path and are told apart only by POST versus PUT.
     */
    @POST("/API/api/v1/notifications")
    fun registerDeviceToken(@Body deviceTokenBody: DeviceTokenBody?): Call<StringResponse>

    @PUT("/API/api/v1/notifications")
    fun deleteDeviceToken(@Body deviceTokenBody: DeviceTokenBody?): Call<StringResponse>
}

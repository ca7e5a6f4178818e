package com.brimebex.inspection.network

import android.util.Log
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.ui.activities.BaseActivity
import com.brimebex.inspection.util.StringUtil
import com.orhanobut.logger.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.util.HashMap
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import retrofit2.Call
import retrofit2.Callback

/**
 * Service protocol interceptor.
 */
class ServiceProtocol : Interceptor {

    /**
     * Whether a token refresh call is currently running
     */
    private var refreshInProgress: Boolean? = false

    private var refresh: Int = 0


    /**
     * Rebuilt on every request so a refreshed token is sent at once; the header is left out while
     * the token is empty or null.
     */
    private val headers: Map<String, String>
        get() {
            val accessToken = DispachingApplication.getInstance()!!.accessToken

            var headers: MutableMap<String, String> = HashMap()
            if (!StringUtil.isEmptyOrNull(accessToken))
                headers["CMDBuild-Authorization"] = accessToken
            return headers
        }

    /**
     * Intercept and modify an original request.
     *
     * @param chain an Chain object
     * @return a Response object
     */

    @Throws(IOException::class)

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        Logger.d("service protocol intercept :" + "")
        var request = chain.request()

        // Copies the request with the same method and body so headers can be added.
        var builder = request.newBuilder().method(request.method, request.body)

        val headers = this.headers
        if (headers != null) {
            for ((key, value) in headers) {
                // addHeader appends, so a header of the same name already on the request is kept
                // alongside this one.
                builder = builder.addHeader(key, value)
            }
        }
        request = builder.build()

        Logger.d("service protocol request method :" + request.method)
        Logger.d("service protocol request url :" + request.url.toString())
        Logger.d("service protocol request headers :" + request.headers.names().toString())
        Logger.d("request body :" + getBodyAsString(request.body))

        var response: okhttp3.Response
        try {
            response = chain.proceed(request)
        } catch (io: ProtocolException) {
            Logger.d("service protocol catch :" + "")

            // Only a ProtocolException becomes an empty 204, which callers see as success; other
            // IOExceptions still propagate.
            response = okhttp3.Response.Builder()
                .request(request)
                .code(HttpURLConnection.HTTP_NO_CONTENT)
                .message("")
                .body("".toResponseBody())
                .protocol(Protocol.HTTP_1_1).build()

            Log.i("lmyresponse", response.body.toString() + "")
        }

        return response
    }

    /**
     * Get a body request as string.
     *
     * @param request a RequestBody object, may be null
     * @return a body request as string
     */
    private fun getBodyAsString(request: RequestBody?): String {
        // A null body or a failed write gives an empty or partial string rather than an exception.
        val buffer  = Buffer()
        try {
            request?.writeTo(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return buffer.readUtf8()
    }

    /**
     * Handle 401 unauthorized response.
     *
     * @param call         a Call object
     * @param callback     a Callback object
     * @param baseActivity the activity that performs the token refresh
     * @return true when request should be retried, false otherwise.
     */
    fun onUnAuthorized(call: Call<*>, callback: Callback<*>, baseActivity: BaseActivity?): Boolean {
        Logger.i("unauthorized call")
        // only execute a new refreshToken call. Queue all other requests until the refreshToken call succeeds/fails.
        // false indicates that the request should not be retried


        synchronized(ServiceProtocol::class.java) {
            // While a refresh runs, the call is queued in the activity to be retried later;
            // baseActivity must be non-null on this path.
            if (this.refreshInProgress!!) {
                Logger.i("there is refresh call in progress, add new unauthorized call to waiting list")

                // save the call in the activity's waiting list
                baseActivity!!.addServiceCallBackToMap(call, callback)

                return true
            }

            Logger.i("no refresh in progress")


            // Without an activity no refresh can start, so the call is not retried.
            if (baseActivity == null) {
                return false
            }

            // Set before starting the refresh so 401s that arrive meanwhile are queued instead of
            // starting their own.
            this.refreshInProgress = true

            baseActivity.refreshToken(call, callback)

            return true
        }
    }

    /**
     * Check if the request was authorized.
     *
     * @param status an HTTP status code
     * @return true if request was authorized, false otherwise
     */
    protected fun isAuthorized(status: Int): Boolean {
        // Only 401 counts as unauthorized; 403 and every other code count as authorized.
        return status != DEFAULT_UNAUTHORIZED_CODE
    }

    /**
     * Must be reset to false when the refresh ends, or every later 401 is queued; setting null
     * makes the next 401 throw.
     */
    fun setRefreshInProgress(refreshInProgress: Boolean?) {
        this.refreshInProgress = refreshInProgress
    }

    companion object {

        /*
     * Default unauthorized status
     */
        val DEFAULT_UNAUTHORIZED_CODE = 401

        private var mInstance: ServiceProtocol? = null

        val instance: ServiceProtocol
            get() {
                synchronized(ServiceProtocol::class.java) {
                    if (mInstance == null) {
                        mInstance =
                            ServiceProtocol()
                    }
                }

                return mInstance!!

            }
    }
}

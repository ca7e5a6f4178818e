/*
 * Re-authenticates requests the server rejects. OkHttp passes the failed response to authenticate,
 * and when its code equals ServiceProtocol.DEFAULT_UNAUTHORIZED_CODE, refreshToken synchronously
 * fetches a new token from a URL read from app preferences under refresh_token_url. It stores that
 * token through DispachingApplication.setAccessToken and returns a copy of the original request
 * carrying it as a header. In every other case authenticate returns null, so the rejected response
 * reaches the caller unchanged.
 */
package com.brimebex.inspection.network.auth

import com.google.gson.Gson
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.network.ServiceProtocol
import com.brimebex.inspection.network.responses.RefreshTokenModel
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

class TokenAuth(private val client:OkHttpClient):Authenticator
{
    // On 401, fetch a fresh session token and retry the request with it
    override fun authenticate(route: Route?, response: Response): Request? {
        if(response.code==ServiceProtocol.DEFAULT_UNAUTHORIZED_CODE){
            // Runs a second blocking call on the same network thread; an IOException from it
            // propagates out of authenticate and fails the original call.
            var token= refreshToken()
            if(token != null){
                return response.request.newBuilder()
                    .header("CMDBuild-Authorization", token)
                    .build()
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun refreshToken(): String?
    {
        var requestTokenBuilder: Request.Builder = Request.Builder().url(
            DispachingAppPreference.getInstance(DispachingApplication.instance!!)
                .getString("refresh_token_url", "https://api.example/api/v1/inspection/refresh-session")!!
        ).get()
        var responseBody= client.newCall(requestTokenBuilder.build()).execute().body
        var  responseData= responseBody?.string()
        responseData?.let {
            var refreshToken= Gson().fromJson(it, RefreshTokenModel::class.java)
            if(refreshToken!=null){
                DispachingApplication.instance!!.setAccessToken(refreshToken.data)
            return refreshToken.data
            } else {
                return  null
            }
        }?: return null
    }

}

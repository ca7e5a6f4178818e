package com.brimebex.inspection.network

import android.content.Context
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.network.auth.TokenAuth
import com.brimebex.inspection.network.converters.ServiceConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit instance the service factories load their services from. Its base URL
 * is the "base_url" preference that the environment dialog writes, or the QA host when none is set.
 */
class ServiceManager private constructor() {
    private var retrofit: Retrofit? = null

    /**
     * Builds OkHttp and Retrofit once; forceInit builds them again, e.g. after the base URL
     * changed. The refresh call of TokenAuth goes through the protocol interceptor too.
     */
    fun initialize(serviceProtocol: ServiceProtocol, context: Context, forceInit: Boolean) {
        if (retrofit != null && !forceInit) return
        val client = OkHttpClient.Builder().addInterceptor(serviceProtocol).build()
        val baseUrl = DispachingAppPreference.getInstance(context).getString(KEY_BASE_URL, "")
            .let { if (it.isNullOrEmpty()) DEFAULT_BASE_URL else it }
        retrofit = Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client.newBuilder().authenticator(TokenAuth(client)).build())
            // The project's converter comes first: it handles the WebServiceResponse types and
            // the request interfaces; Gson takes the plain bodies and Observable<Any>.
            .addConverterFactory(ServiceConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Null before initialize has run.
     */
    fun <S> loadService(serviceClass: Class<S>): S? = retrofit?.create(serviceClass)

    companion object {
        private const val KEY_BASE_URL = "base_url"
        private const val DEFAULT_BASE_URL = "https://qa.inspection-backend.example/"
        private val instance = ServiceManager()

        fun getInstance() = instance
    }
}

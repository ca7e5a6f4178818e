/*
 * Sends a JsonServiceRequest as an application/json body by serializing its json property with
 * toString; the media type names no charset, so OkHttp encodes the text as UTF-8. The private
 * constructor leaves INSTANCE as the only object.
 */
package com.brimebex.inspection.network.converters

import com.brimebex.inspection.network.interfaces.JsonServiceRequest
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import java.io.IOException

class ServiceJsonRequestConverter<T : JsonServiceRequest> private constructor()
    : Converter<T, RequestBody?> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody? {
        return RequestBody.create(MEDIA_TYPE, value.json.toString())
    }

    companion object {
        val INSTANCE: ServiceJsonRequestConverter<JsonServiceRequest> = ServiceJsonRequestConverter<JsonServiceRequest>()
        private val MEDIA_TYPE: MediaType? = "application/json".toMediaTypeOrNull()
    }
}

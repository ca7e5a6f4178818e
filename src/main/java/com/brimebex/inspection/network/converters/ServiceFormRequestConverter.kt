/*
 * Sends a FormServiceRequest as an application/x-www-form-urlencoded body whose text is exactly
 * the request's toString. That method must therefore return already encoded pairs, such as
 * a=1&b=2, and the factory uses the shared INSTANCE.
 */
package com.brimebex.inspection.network.converters

import com.brimebex.inspection.network.interfaces.FormServiceRequest
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import java.io.IOException

class ServiceFormRequestConverter<T : FormServiceRequest> : Converter<T, RequestBody?> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody? {
        return RequestBody.create(MEDIA_TYPE, value.toString())
    }

    companion object {
        val INSTANCE = ServiceFormRequestConverter<FormServiceRequest>()
        private val MEDIA_TYPE: MediaType? = "application/x-www-form-urlencoded".toMediaTypeOrNull()
    }
}

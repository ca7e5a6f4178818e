/*
 * Turns any value into a plain-text request body by calling toString, so 42 becomes the body 42
 * and true becomes true, sent as UTF-8 text/plain.
 */
package com.brimebex.inspection.network.converters

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import java.io.IOException

class ScalarRequestBodyConverter<T> private constructor() : Converter<T, RequestBody?> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody? {
        return RequestBody.create(Companion.MEDIA_TYPE, value.toString())
    }

    companion object {
        val INSTANCE: ScalarRequestBodyConverter<Any> = ScalarRequestBodyConverter()
        private val MEDIA_TYPE: MediaType? = "text/plain; charset=UTF-8".toMediaTypeOrNull()
    }
}

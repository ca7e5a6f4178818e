/*
 * Decodes the payload segment of a JWT into a Gson JsonElement without verifying the signature.
 * The constructor decodes at once and logs any failure, which leaves json uninitialized, so
 * reading it afterwards throws.
 */
package com.brimebex.inspection.helper

import android.util.Base64
import com.google.gson.JsonElement
import com.brimebex.inspection.util.JsonUtil
import com.orhanobut.logger.Logger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class JwtHelper {

    internal var token: String
    lateinit var json: JsonElement
        internal set

    constructor(token: String) {
        this.token = token
        try {
            decode()
        }catch (e:Exception){
            Logger.i("" + e.message)
        }

    }

    @Throws(UnsupportedEncodingException::class)
    private fun decode() {
        try {
            // Index 1 is the payload of header.payload.signature; a token without a dot throws
            // here, and the constructor logs it.
            val strEncoded = token.split(Regex("\\."))
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
            json = JsonUtil.parse(convertToJsonString(strEncoded))
        } catch (e: UnsupportedEncodingException) {
            Logger.i("" + e.message)
        }

    }

    @Throws(UnsupportedEncodingException::class)
    private fun convertToJsonString(strEncoded: String): String {
        // URL_SAFE decodes the '-' and '_' alphabet that JWT segments use.
        val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
        return String(decodedBytes, Charset.forName("UTF-8"))
    }
}

package com.brimebex.inspection.network.converters

import com.brimebex.inspection.network.interfaces.WebServiceResponse
import com.brimebex.inspection.util.JavaUtility
import com.brimebex.inspection.util.JsonUtil
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

/**
 * Builds the response object through its class's no-argument constructor, then lets it fill itself
 * from the parsed body.
 */
class ServiceResponseConverter<T : WebServiceResponse>(type: Type) : Converter<ResponseBody, T> {
    private var type: Type? = type

    // Throws on to the call when the response type cannot be instantiated or the body cannot be
    // parsed, so the caller gets an error, not a null or partly filled response
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        var typeResponseObject: T? = null
        try {
            typeResponseObject =
                JavaUtility.getClassOfTokenType(type!!).newInstance() as T
            typeResponseObject!!.loadJson(JsonUtil.parse(value.string()))
        } catch (e: Exception) {
            Logger.i("" + e.message)
            throw e
        }

        return typeResponseObject
    }

}

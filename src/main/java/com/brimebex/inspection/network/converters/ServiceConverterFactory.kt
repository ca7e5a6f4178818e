/*
 * Tells Retrofit which converter to use for each request body and response type of the service
 * interfaces. The request and response checks first resolve the declared Type to a class through
 * JavaUtility, so implementers of the custom request and response interfaces match too, while
 * scalar types must equal the declared Type exactly. Every branch returns a shared converter,
 * except the WebServiceResponse branch, which builds a new converter that holds the type. A null
 * result lets Retrofit try the next registered factory.
 */
package com.brimebex.inspection.network.converters

import com.brimebex.inspection.network.interfaces.FormServiceRequest
import com.brimebex.inspection.network.interfaces.JsonServiceRequest
import com.brimebex.inspection.network.interfaces.WebServiceResponse
import com.brimebex.inspection.util.JavaUtility
import com.orhanobut.logger.Logger
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class ServiceConverterFactory : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation?>?,
        methodAnnotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody?>? {
        Logger.i("ServiceConverterFactory requestBodyConverter --- ")
        // Because of the non-null assertion, a null type fails here with NullPointerException
        // instead of falling through to null.
        val classOfTokenType = JavaUtility.getClassOfTokenType(type!!)
        // JSON is checked before form, so a type that implements both request interfaces is sent
        // as JSON.
        if (JsonServiceRequest::class.java.isAssignableFrom(classOfTokenType)) {
            Logger.i("ServiceConverterFactory JsonServiceRequest --- ")
            return ServiceJsonRequestConverter.INSTANCE
        } else if (FormServiceRequest::class.java.isAssignableFrom(classOfTokenType)) {
            Logger.i(" ServiceConverterFactory FormServiceRequest --- ")
            return ServiceFormRequestConverter.INSTANCE
        } else if (type == String::class.java || type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType || type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType || type == Char::class.javaPrimitiveType || type == Char::class.javaObjectType || type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType || type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType || type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType || type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType || type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) {
            return ScalarRequestBodyConverter.INSTANCE
        }
        return null
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // ServiceResponseConverter later creates the matched class with newInstance, so such a
        // response class needs an accessible no-argument constructor.
        if (WebServiceResponse::class.java.isAssignableFrom(
                JavaUtility.getClassOfTokenType(type!!)
            )
        ) {
            return ServiceResponseConverter<WebServiceResponse>(type)
        } else if (type == String::class.java) {
            return ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE
        } else if (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) {
            return ScalarResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE
        } else if (type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType) {
            return ScalarResponseBodyConverters.ByteResponseBodyConverter.INSTANCE
        } else if (type == Char::class.javaPrimitiveType || type == Char::class.javaObjectType) {
            return ScalarResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE
        } else if (type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType) {
            return ScalarResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE
        } else if (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) {
            return ScalarResponseBodyConverters.FloatResponseBodyConverter.INSTANCE
        } else if (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) {
            return ScalarResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE
        } else if (type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType) {
            return ScalarResponseBodyConverters.LongResponseBodyConverter.INSTANCE
        } else if (type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) {
            return ScalarResponseBodyConverters.ShortResponseBodyConverter.INSTANCE
        }

        // Any other type, such as a List, is left to the factories registered after this one.
        return null
    }
}

/*
 * Groups stateless converters, each reading a whole response body as text and parsing it into one
 * scalar type; ServiceConverterFactory picks one by the declared return type and hands out its
 * shared INSTANCE. Each convert consumes the body, which can be read only once, and parsing
 * failures reach the call as exceptions.
 */
package com.brimebex.inspection.network.converters

import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

object ScalarResponseBodyConverters {

    class BooleanResponseBodyConverter : Converter<ResponseBody, Boolean?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Boolean {
            // Boolean.valueOf yields true only for the text true in any letter case; any other
            // text, such as yes or 1, becomes false without an error.
            return java.lang.Boolean.valueOf(value.string())
        }

        companion object {
            val INSTANCE = BooleanResponseBodyConverter()
        }
    }

    class ByteResponseBodyConverter : Converter<ResponseBody, Byte?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Byte {
            // Parses the text as a decimal byte, so 127 works but 128 or a non-number throws
            // NumberFormatException.
            return java.lang.Byte.valueOf(value.string())
        }

        companion object {
            val INSTANCE = ByteResponseBodyConverter()
        }
    }

    class CharacterResponseBodyConverter : Converter<ResponseBody, Char?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Char {
            val body: String = value.string()
            // Rejects an empty body and anything longer than one char, such as ab, instead of
            // taking the first character.
            if (body.length != 1) {
                throw IOException("Expected body of length 1 for Character conversion but was ${body.length}")
            }
            return body[0]
        }

        companion object {
            val INSTANCE = CharacterResponseBodyConverter()
        }
    }

    class DoubleResponseBodyConverter : Converter<ResponseBody, Double?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Double {
            // Double.valueOf also accepts forms like 1e3 and NaN, so the body 1e3 becomes 1000.0.
            return java.lang.Double.valueOf(value.string())
        }

        companion object {
            val INSTANCE = DoubleResponseBodyConverter()
        }
    }

    class FloatResponseBodyConverter : Converter<ResponseBody, Float?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Float {
            return java.lang.Float.valueOf(value.string())
        }

        companion object {
            val INSTANCE = FloatResponseBodyConverter()
        }
    }

    class IntegerResponseBodyConverter : Converter<ResponseBody, Int?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Int {
            // Integer.valueOf does not trim, so a body of 42 followed by a newline throws
            // NumberFormatException, and so does any value outside the Int range.
            return java.lang.Integer.valueOf(value.string())
        }

        companion object {
            val INSTANCE = IntegerResponseBodyConverter()
        }
    }

    class LongResponseBodyConverter : Converter<ResponseBody, Long?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Long {
            return java.lang.Long.valueOf(value.string())
        }

        companion object {
            val INSTANCE = LongResponseBodyConverter()
        }
    }

    class ShortResponseBodyConverter : Converter<ResponseBody, Short?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Short {
            return java.lang.Short.valueOf(value.string())
        }

        companion object {
            val INSTANCE = ShortResponseBodyConverter()
        }
    }

    class StringResponseBodyConverter : Converter<ResponseBody, String?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): String {
            return value.string()
        }

        companion object {
            val INSTANCE = StringResponseBodyConverter()
        }
    }

}

package com.brimebex.inspection.util

import android.util.Base64
import java.io.File
import java.io.IOException

/**
 * The photo wire format of User.photo and UpdateProfileBody.photo: the image file's bytes in
 * Base64, without line breaks.
 */
object Base64Image {
    /**
     * Null when the file cannot be read.
     */
    fun encode(path: String): String? = try {
        Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    } catch (e: IOException) {
        null
    }

    /**
     * A null text gives an empty array; text that is not Base64 throws IllegalArgumentException.
     */
    fun decode(base64: String?): ByteArray = Base64.decode(base64 ?: "", Base64.DEFAULT)
}

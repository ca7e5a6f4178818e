package com.brimebex.inspection.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.IOException

object ImageUtils {

    /**
     * Decodes the image a picker returned in data.data through the content resolver. Returns null
     * when there is no uri or the content is not an image; throws IOException when it can't be read.
     */
    @Throws(IOException::class)
    fun getBitmapFromIntent(context: Context, data: Intent): Bitmap? {
        val uri = data.data ?: return null
        val stream = context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        stream.use { return BitmapFactory.decodeStream(it) }
    }
}

/*
 * Loads typefaces from the app's assets folder "fonts/" and caches each one by its full asset
 * path. Repeated requests for the same font therefore reuse one Typeface instead of reading the
 * asset again.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.graphics.Typeface

import java.util.Hashtable

object FontUtil {
    private val PATH_PREFIX = "fonts/"

    private val fontCache = Hashtable<String, Typeface?>()

    fun getFontFromAssets(fontPathFromAssets: String, context: Context): Typeface? {
        var typeface:Typeface? = null

        var fontPathFromAssets = fontPathFromAssets

        // "a.ttf" becomes "fonts/a.ttf", while "fonts/a.ttf" is used as given, so both spellings
        // share one cache entry.
        if (!fontPathFromAssets.startsWith(PATH_PREFIX)) {
            fontPathFromAssets = PATH_PREFIX + fontPathFromAssets
        }

        typeface = fontCache[fontPathFromAssets]

        // Failed loads are never cached, so every later call for that path tries the asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, fontPathFromAssets)
                fontCache[fontPathFromAssets] = typeface
            } catch (e: Exception) {
                // font could not be loaded; null is returned
            }

        }
        return typeface
    }
}

/*
 * Loads typefaces from the app's assets under the "fonts/" prefix and keeps them in a per-path
 * cache. Its behaviour is the same as FontUtil, but the cache is separate, so a font loaded
 * through one is loaded again by the other.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.graphics.Typeface

import java.util.Hashtable

object FontUtility {

    private val PATH_PREFIX = "fonts/"

    private val fontCache = Hashtable<String, Typeface?>()

    fun getFontFromAssets(fontPathFromAssets: String, context: Context): Typeface? {
        var typeface:Typeface? = null

        var fontPathFromAssets = fontPathFromAssets

        // Adds the prefix only when it is missing, so "x.otf" and "fonts/x.otf" resolve to the
        // same key.
        if (!fontPathFromAssets.startsWith(PATH_PREFIX)) {
            fontPathFromAssets = PATH_PREFIX + fontPathFromAssets
        }

        typeface = fontCache[fontPathFromAssets]

        // On a miss or a load failure nothing is stored, and the method returns null.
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

/*
 * Loads a font from the app's assets and writes it by reflection into a named static field of
 * Typeface, so that slot returns the asset font afterwards.
 */
package com.brimebex.inspection.components

import android.content.Context
import android.graphics.Typeface

object FontsOverride{


    /**
     * Set default font.
     */
    fun setDefaultFont(context: Context, staticTypefaceFieldName: String, fontAssetName: String) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        replaceFont(staticTypefaceFieldName, regular)
    }

    /**
     * Replace font.
     */
    internal fun replaceFont(staticTypefaceFieldName: String, newTypeface: Typeface) {
        try {
            val staticField = Typeface::class.java
                    .getDeclaredField(staticTypefaceFieldName)
            staticField.setAccessible(true)
            // The receiver is null because the field is static. A wrong field name is only logged,
            // and the existing typeface stays in place.
            staticField.set(null, newTypeface)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}

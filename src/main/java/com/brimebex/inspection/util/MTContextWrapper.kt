package com.brimebex.inspection.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

import java.util.Locale

/**
 * A context whose resources use the app language, applied in BaseActivity.attachBaseContext.
 */
class MTContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        /**
         * Makes the language the default locale and returns a context on a copied Configuration with
         * that locale and its layout direction (right-to-left for Arabic), as Util.getStringByLocal
         * does for one string.
         */
        @JvmStatic
        fun wrap(context: Context, language: String): ContextWrapper {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            return MTContextWrapper(context.createConfigurationContext(config))
        }
    }
}

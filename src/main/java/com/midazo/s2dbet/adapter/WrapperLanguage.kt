/*
 * Wraps a context so that its resources resolve in the locale picked from one of the app's
 * language codes.
 */
package com.midazo.s2dbet.adapter

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources are in the language of one of the app's codes.
 */
class WrapperLanguage(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, lang: String): ContextWrapper {
            // The app's codes are not all locale codes. "id" and "in" both give Locale("in"), "vn"
            // gives "vi", "kh" gives "km", and any other code, such as "th", is used as given.
            val locale = when (lang) {
                "in", "id" -> Locale("in")
                "cn" -> Locale.SIMPLIFIED_CHINESE
                "vn" -> Locale("vi")
                "kh" -> Locale("km")
                else -> Locale(lang)
            }
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return WrapperLanguage(context.createConfigurationContext(config))
        }
    }
}

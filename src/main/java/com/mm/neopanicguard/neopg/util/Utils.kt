package com.mm.neopanicguard.neopg.util

import android.app.Activity
import android.content.Context

object Utils {

    /** The largest text scale that the layouts hold. */
    private const val MAX_FONT_SCALE = 1.3f

    @JvmStatic
    fun adjustFontScale(activity: Activity) {
        val configuration = activity.resources.configuration
        if (configuration.fontScale > MAX_FONT_SCALE) {
            configuration.fontScale = MAX_FONT_SCALE
            @Suppress("DEPRECATION")
            activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
        }
    }

    /** The Hollie build is told apart by its package name and takes the *_hollie layouts. */
    @JvmStatic
    fun isHollie(context: Context): Boolean = context.packageName.contains("hollie")
}

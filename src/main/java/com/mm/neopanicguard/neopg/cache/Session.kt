package com.mm.neopanicguard.neopg.cache

import android.content.Context

/**
 * The application context, set by App at start for code that runs without a context of its own.
 */
object Session {
    lateinit var context: Context
}

package com.mm.neopanicguard.neopg.util

import android.content.Context

/**
 * The backend's address, from the setting "root_url"; by default the backend stand-in on this machine.
 */
class RootUrlUtils(private val context: Context) {

    val rootUrl: String
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ROOT_URL, DEFAULT_ROOT_URL)!!

    companion object {
        const val PREFERENCES = "settings"
        const val ROOT_URL = "root_url"
        const val DEFAULT_ROOT_URL = "http://localhost:8080/"
    }
}

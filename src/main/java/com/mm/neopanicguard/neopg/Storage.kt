package com.mm.neopanicguard.neopg

import android.content.Context

class Storage private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE)

    var ghostModeEnabledOnLogin: Boolean
        get() = preferences.getBoolean("ghost_mode_enabled_on_login", false)
        set(value) = preferences.edit().putBoolean("ghost_mode_enabled_on_login", value).apply()

    companion object {
        private var instance: Storage? = null

        @JvmStatic
        fun getInstance(context: Context): Storage =
            instance ?: Storage(context.applicationContext).also { instance = it }
    }
}

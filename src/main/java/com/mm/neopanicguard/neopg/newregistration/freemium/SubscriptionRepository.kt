package com.mm.neopanicguard.neopg.newregistration.freemium

import android.content.Context

import com.mm.neopanicguard.neopg.cache.Session

object SubscriptionRepository {

    const val PREFERENCES = "subscription"
    const val DO_NOT_SHOW_AGAIN = "do_not_show_again"

    /** Stores whether the upgrade popup is no longer to be shown. */
    fun setDoNotShowAgain(value: Boolean) {
        Session.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(DO_NOT_SHOW_AGAIN, value).apply()
    }
}

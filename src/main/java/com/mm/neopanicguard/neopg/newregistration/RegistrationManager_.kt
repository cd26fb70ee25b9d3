package com.mm.neopanicguard.neopg.newregistration

import android.content.Context

/** The one RegistrationManager of the app. */
class RegistrationManager_ private constructor() : RegistrationManager() {

    companion object {
        private val instance_ = RegistrationManager_()

        @JvmStatic
        fun getInstance_(context: Context?): RegistrationManager_ = instance_
    }
}

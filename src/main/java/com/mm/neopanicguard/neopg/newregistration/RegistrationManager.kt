package com.mm.neopanicguard.neopg.newregistration

import com.mm.neopanicguard.neopg.api.ServerApiAction
import com.mm.neopanicguard.neopg.api.ServerApiAction_
import com.mm.neopanicguard.neopg.cache.Session
import com.mm.neopanicguard.neopg.objects.registration.Order
import com.mm.neopanicguard.neopg.util.RootUrlUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException

open class RegistrationManager {

    interface Callback {
        fun onSuccess()
        fun onError(error: String)
    }

    /** The user's current order, or null when the user has none. */
    var currentOrder: Order? = null

    private val serverApiAction: ServerApiAction
        get() = ServerApiAction_(Session.context).apply { setRootUrl(RootUrlUtils(Session.context).rootUrl) }

    /** Asks the backend on a background thread; the callback is called on that thread. */
    fun performCouponCodeValidation(code: String, callback: Callback) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (serverApiAction.validateCouponCode(code)) callback.onSuccess() else callback.onError("Invalid code")
            } catch (e: IOException) {
                callback.onError(e.message ?: "The server cannot be reached")
            }
        }
    }
}

package com.mm.neopanicguard.neopg.api

import com.google.android.gms.maps.model.LatLng

import java.io.IOException

/**
 * The backend's calls. Each blocks, so callers run it away from the main thread; each throws
 * IOException when the backend cannot be reached.
 */
interface ServerApiAction {

    fun setRootUrl(rootUrl: String)

    /** True when the backend accepts the code. */
    @Throws(IOException::class)
    fun validateCouponCode(code: String): Boolean

    /** True when the backend takes the check-in. */
    @Throws(IOException::class)
    fun sendCheckin(latLng: LatLng, address: String): Boolean
}

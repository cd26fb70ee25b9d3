package com.mm.neopanicguard.neopg.mask

object AppAppearanceManager {

    /** Set while the app leaves for the picker or the camera, so that the return is not taken for a new start. */
    private var skipOnce = false

    @JvmStatic
    fun setSkipOnce(value: Boolean) {
        skipOnce = value
    }
}

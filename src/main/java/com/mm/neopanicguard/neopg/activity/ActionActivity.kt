package com.mm.neopanicguard.neopg.activity

abstract class ActionActivity : BaseActivity() {

    companion object {
        /** Boolean extra: the screen is opened as part of the tutorial. */
        const val OPEN_TUTORIAL = "open_tutorial"
    }
}

package com.mm.neopanicguard.neopg.activity

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /** The screen that was resumed last; the screens set it on resume. */
        @JvmStatic
        var lastActiveActivity: Activity? = null
    }
}

package com.mm.neopanicguard.neopg

import android.app.Application

import com.mm.neopanicguard.neopg.cache.Session

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Session.context = applicationContext
    }
}

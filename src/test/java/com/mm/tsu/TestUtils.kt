package com.mm.tsu

import android.app.Application
import android.os.Looper

import backend.BackendStandIn
import com.mm.neopanicguard.neopg.util.RootUrlUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until the condition holds; for answers that come from other threads. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The backend stand-in on a free local port, with the app's root URL set to it. */
fun startBackend(): BackendStandIn = BackendStandIn(0).also {
    app.getSharedPreferences(RootUrlUtils.PREFERENCES, 0).edit().putString(RootUrlUtils.ROOT_URL, it.rootUrl()).commit()
}

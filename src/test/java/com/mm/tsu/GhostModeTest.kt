package com.mm.tsu

import android.view.View
import android.widget.CheckBox

import com.mm.neopanicguard.neopg.Storage
import com.mm.neopanicguard.neopg.registrationv2.ghostmode.GhostModeActivity
import com.mm.neopanicguard.neopg.registrationv2.ghostmode.GhostModePresenter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GhostModeTest {

    @Test
    fun cancelChangesNothingTurnOnEnablesAndStores() {
        val cancelled = Robolectric.setupActivity(GhostModeActivity::class.java)
        val box = cancelled.findViewById<CheckBox>(R.id.dontShowAgainCB)
        box.performClick()
        assertTrue(GhostModePresenter.doNotShowHintAgain)
        box.performClick()
        assertFalse(GhostModePresenter.doNotShowHintAgain)
        cancelled.findViewById<View>(R.id.cancelButton).performClick()
        assertTrue(cancelled.isFinishing)
        assertFalse(GhostModePresenter.enabled || Storage.getInstance(app).ghostModeEnabledOnLogin)

        val activity = Robolectric.setupActivity(GhostModeActivity::class.java)
        activity.findViewById<View>(R.id.turnOnButton).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(GhostModePresenter.enabled)
        assertTrue(app.getSharedPreferences("storage", 0).getBoolean("ghost_mode_enabled_on_login", false))
    }
}

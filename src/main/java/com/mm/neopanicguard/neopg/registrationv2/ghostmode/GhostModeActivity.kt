/*
 * Asks the user whether to turn on ghost mode. Turning it on sets the presenter's flag and stores
 * the setting for login, then closes the screen. Cancel closes without changing either value.
 */
package com.mm.neopanicguard.neopg.registrationv2.ghostmode

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox

import androidx.appcompat.app.AppCompatActivity

import com.lokalise.sdk.LokaliseContextWrapper
import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.Storage
import com.mm.neopanicguard.neopg.util.Utils

class GhostModeActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.adjustFontScale(this)
        setContentView(R.layout.activity_ghost_mode)

        findViewById<Button>(R.id.turnOnButton).setOnClickListener {
            GhostModePresenter.enabled = true
            // Stored as well as set in memory, so the choice also applies at later logins.
            Storage.getInstance(applicationContext).ghostModeEnabledOnLogin = true
            finish()
        }

        findViewById<Button>(R.id.cancelButton).setOnClickListener {
            finish()
        }

        // Takes effect on each toggle, even if the user then cancels.
        findViewById<CheckBox>(R.id.dontShowAgainCB).setOnCheckedChangeListener { _, isChecked ->
            GhostModePresenter.doNotShowHintAgain = isChecked
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase!!))
    }

}

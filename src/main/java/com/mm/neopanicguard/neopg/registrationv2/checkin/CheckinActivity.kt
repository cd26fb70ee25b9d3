/*
 * Shows a ten-second countdown and, when it runs out, sends a check-in carrying the device's last
 * known location and its geocoded address. The user can cancel, which stops the timer and closes
 * the screen, or send at once, which stops the timer and runs its finish step directly. When the
 * tutorial's current flow is checkinEnd, no timer starts, the cancel area is hidden and the button
 * only closes the screen. The timer's finish step launches the sending on a background coroutine
 * and relies on the geocoder that onCreate sets up.
 */
package com.mm.neopanicguard.neopg.registrationv2.checkin

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.model.LatLng
import com.lokalise.sdk.LokaliseContextWrapper
import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.activity.BaseActivity
import com.mm.neopanicguard.neopg.api.ServerApiAction
import com.mm.neopanicguard.neopg.api.ServerApiAction_
import com.mm.neopanicguard.neopg.registrationv2.tutorial.TutorialPresenter
import com.mm.neopanicguard.neopg.util.RootUrlUtils
import com.mm.neopanicguard.neopg.util.Utils

import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CheckinActivity : AppCompatActivity() {

    var geocoder: Geocoder? = null
    /**
     * Seconds left as shown on the label; each tick takes one off and nothing resets it, so the
     * timer only counts down once per activity instance.
     */
    var countdown = 10

    private val serverApiAction: ServerApiAction by lazy {
        ServerApiAction_(this@CheckinActivity).apply {
            setRootUrl(RootUrlUtils(this@CheckinActivity).rootUrl)
        }
    }

    /**
     * Ticks every 1000 ms over just over ten seconds, and each tick writes the decremented count
     * to the label.
     */
    var timer: CountDownTimer = object : CountDownTimer(10001, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            countdown--
            findViewById<TextView>(R.id.countdownLabel).text = countdown.toString()
        }

        override fun onFinish() {
            // onFinish can also be called directly from the send-now click handler, and each view
            // change here goes through the UI thread.
            runOnUiThread {
                findViewById<TextView>(R.id.countdownLabel).visibility = View.GONE
                findViewById<TextView>(R.id.textViewCancel).visibility = View.GONE
            }

            // Location lookup, geocoding and the network call run off the main thread, and
            // GlobalScope is not tied to the activity, so a send already started continues after
            // the screen closes.
            GlobalScope.launch {
                // Sends the check-in with the device's last known location and its address.
                try {
                    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // Takes the first enabled provider that has a cached fix; if no provider has
                    // one, nothing is sent.
                    val location = locationManager.getProviders(true)
                        .mapNotNull { locationManager.getLastKnownLocation(it) }.firstOrNull() ?: return@launch
                    val latLng = LatLng(location.latitude, location.longitude)
                    // getAddress runs before sendCheckin, so if geocoding throws, the catch below
                    // logs the error and no check-in is sent.
                    serverApiAction.sendCheckin(latLng, getAddress(latLng))
                } catch (e: Exception) {
                    Log.e("CheckinActivity", "check-in not sent", e)
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context fails here with an exception.
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.adjustFontScale(this)
        setContentView(R.layout.activity_checkin)

        findViewById<TextView>(R.id.textViewCancel).setOnClickListener {
            timer.cancel()
            finish()
        }

        findViewById<Button>(R.id.send_now_button).setOnClickListener {
            // Outside checkinEnd this sends right away: it cancels the timer so onFinish cannot
            // fire a second time, then hides the button so it cannot be pressed again.
            if (TutorialPresenter.getInstance().currentFlow?.flowType != TutorialPresenter.FlowType.checkinEnd) {
                findViewById<LinearLayout>(R.id.cancel_root).background = null

                timer.cancel()
                timer.onFinish()
                findViewById<Button>(R.id.send_now_button).visibility = View.GONE
            } else {
                timer.cancel()
                finish()
            }
        }

        // In the checkinEnd flow nothing is sent; the button is relabelled and simply closes the
        // screen.
        if (TutorialPresenter.getInstance().currentFlow?.flowType != TutorialPresenter.FlowType.checkinEnd) {
            timer.start()
        } else {
            findViewById<Button>(R.id.send_now_button).text = getString(R.string.next)
            findViewById<LinearLayout>(R.id.cancel_root).visibility = View.GONE
        }

        // Set before onFinish can run, since the first finish comes ten seconds later or from a
        // click; getAddress depends on it being non-null.
        geocoder = Geocoder(this)
    }

    override fun onDestroy() {
        // Cancelling stops a pending finish from sending after the activity is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        BaseActivity.lastActiveActivity = this
    }

    // Joins all address lines of the first geocoder match, or returns "" if there is none.
    @Throws(IOException::class)
    fun getAddress(latLng: LatLng): String {
        // Asks the geocoder for at most one match.
        val geocodeMatches: List<Address>? = geocoder!!.getFromLocation(latLng.latitude, latLng.longitude, 1)
        return if (geocodeMatches != null && geocodeMatches.isNotEmpty()) {
            val address = geocodeMatches[0]
            val addressLines = ArrayList<String>()
            val lastLine = address.maxAddressLineIndex
            if (lastLine >= 0) {
                for (i in 0..lastLine) {
                    addressLines.add(address.getAddressLine(i))
                }
            }
            TextUtils.join(System.getProperty("line.separator"), addressLines)
        } else {
            ""
        }
    }
}

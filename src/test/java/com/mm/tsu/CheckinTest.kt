package com.mm.tsu

import android.Manifest
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.mm.neopanicguard.neopg.registrationv2.checkin.CheckinActivity
import com.mm.neopanicguard.neopg.registrationv2.tutorial.TutorialPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CheckinTest {

    private fun checkin(vararg addressLines: String): CheckinActivity {
        val activity = Robolectric.setupActivity(CheckinActivity::class.java)
        val address = Address(Locale.UK).apply { addressLines.forEachIndexed { i, line -> setAddressLine(i, line) } }
        shadowOf(activity.geocoder).setFromLocation(if (addressLines.isEmpty()) listOf() else listOf(address))
        return activity
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countdownEndSendsTheCheckinSendNowAtOnceCancelNothing() {
        TutorialPresenter.getInstance().currentFlow = null
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12 })
        val backend = startBackend()

        val activity = checkin("1 High Street", "London")
        assertEquals("9", activity.findViewById<TextView>(R.id.countdownLabel).text)
        idleFor(1)
        assertEquals("8", activity.findViewById<TextView>(R.id.countdownLabel).text)
        idleFor(10)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.countdownLabel).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewCancel).visibility)
        waitUntil { backend.checkins.size == 1 }
        assertEquals(mapOf("latitude" to "51.5", "longitude" to "-0.12", "address" to "1 High Street\nLondon"), backend.checkins[0])

        val sendNow = checkin("1 High Street")
        sendNow.findViewById<Button>(R.id.send_now_button).performClick()
        assertEquals(View.GONE, sendNow.findViewById<View>(R.id.send_now_button).visibility)
        waitUntil { backend.checkins.size == 2 }

        val cancelled = checkin("1 High Street")
        cancelled.findViewById<View>(R.id.textViewCancel).performClick()
        assertTrue(cancelled.isFinishing)
        idleFor(11)
        Thread.sleep(200)
        assertEquals(2, backend.checkins.size)
        backend.stop()
    }

    @Test
    fun checkinEndFlowOnlyClosesAndNoMatchGivesNoAddress() {
        TutorialPresenter.getInstance().currentFlow = TutorialPresenter.Flow(TutorialPresenter.FlowType.checkinEnd)
        val activity = checkin()
        val button = activity.findViewById<Button>(R.id.send_now_button)
        assertEquals(activity.getString(R.string.next), button.text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cancel_root).visibility)
        idleFor(2)
        assertEquals("10", activity.findViewById<TextView>(R.id.countdownLabel).text)
        assertEquals("", activity.getAddress(LatLng(51.5, -0.12)))
        button.performClick()
        assertTrue(activity.isFinishing)
        TutorialPresenter.getInstance().currentFlow = null
    }
}

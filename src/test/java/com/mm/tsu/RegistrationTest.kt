/*
 * Opens NewRegistrationActivity on a chosen page through its FRAGMENT extra and checks navigation
 * and code entry. The launcher test checks that the launch intent names this activity and lands on
 * ApplyCodeFragment. The trouble-logging-in test walks each option forward and back. The two code
 * tests run against a local HTTP backend from startBackend and use waitUntil for answers that
 * arrive off the main thread, then check colours and visibilities.
 */
package com.mm.tsu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.mm.neopanicguard.neopg.newregistration.NewRegistrationActivity
import com.mm.neopanicguard.neopg.newregistration.NewRegistrationActivity.FRAGMENT_TYPE
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.ApplyCodeFragment
import com.mm.neopanicguard.neopg.registrationv2.views.PinEntryEditTextV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * The page travels as the enum's ordinal, an int, and setup() brings the activity to resumed
     * before it is returned.
     */
    private fun open(type: FRAGMENT_TYPE) = Robolectric.buildActivity(NewRegistrationActivity::class.java,
        Intent(app, NewRegistrationActivity::class.java).putExtra(NewRegistrationActivity.FRAGMENT, type.ordinal)).setup().get()

    private fun NewRegistrationActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling runs the work a click posts to the main looper, such as fragment transactions,
        // before the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launcherOpensRegistrationOnItsFirstPage() {
        // Built the way the launcher builds it; null here would mean no launcher activity is
        // declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(NewRegistrationActivity::class.java.name, launch.component!!.className)
        // The launcher intent has no FRAGMENT extra, so this shows the page chosen when the extra
        // is absent.
        val activity = Robolectric.buildActivity(NewRegistrationActivity::class.java, launch).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ApplyCodeFragment)
    }

    @Test
    fun troubleLoggingInOpensEachForgottenPageAndBackReturns() {
        val activity = open(FRAGMENT_TYPE.TROUBLE_LOGGING_IN)
        // Each option button is paired with the title its own row shows, which is also the title
        // the page it opens must show.
        for ((option, title) in listOf(R.id.buttonForgottenEmail to R.string.reg_forgotten_email_address,
                R.id.buttonForgottenPassword to R.string.reg_forgotten_password, R.id.buttonForgottenPin to R.string.reg_forgotten_pin)) {
            // The option is a container with its own textViewTitle child, so the lookup is scoped
            // to that option.
            assertEquals(activity.getString(title), activity.findViewById<View>(option).findViewById<TextView>(R.id.textViewTitle).text)
            activity.click(option)
            assertEquals(activity.getString(title), activity.findViewById<TextView>(R.id.textViewTitle).text)
            activity.click(R.id.buttonBack)
            // Back must restore the list, so the option exists again before the next iteration
            // clicks it.
            assertTrue(activity.findViewById<View>(option) != null)
        }
        // Back from the list itself, with no page on top, must finish the activity.
        activity.click(R.id.buttonBack)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun validCodeShowsGreenThenGoesBack() {
        // Runs before open so the backend's root URL is already in the app's preferences when the
        // activity starts.
        val backend = startBackend()
        // The backend answers 404 for every code not in validCodes; adding GOLD42 makes its check
        // answer 200.
        backend.validCodes.add("GOLD42")
        val activity = open(FRAGMENT_TYPE.PAYMENT_PLANS)
        val pin = activity.findViewById<PinEntryEditTextV2>(R.id.txt_pin_entry)
        // Setting six characters starts the check on its own, with no click.
        pin.setText("GOLD42")
        // The answer is handled off the main thread, so waitUntil keeps idling the main looper for
        // up to 10 seconds until the valid view shows.
        waitUntil { activity.findViewById<View>(R.id.validCodeRoot).visibility == View.VISIBLE }
        assertEquals(ContextCompat.getColor(app, R.color.code_valid), pin.currentTextColor)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingProgress).visibility)
        // Advancing the paused looper clock by one second runs the delayed step after which the
        // activity must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        // Releases the port; each test starts its own server on a free port.
        backend.stop()
    }

    @Test
    fun refusedCodeShowsRedAndShortCodeSendsNothing() {
        val backend = startBackend()
        val activity = open(FRAGMENT_TYPE.PAYMENT_PLANS)
        val pin = activity.findViewById<PinEntryEditTextV2>(R.id.txt_pin_entry)
        // Five characters must not start a request, so the loading indicator stays gone.
        pin.setText("GOLD4")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingProgress).visibility)
        // GOLD42 is not in validCodes here, so the backend answers 404.
        pin.setText("GOLD42")
        waitUntil { activity.findViewById<View>(R.id.incorrectCodeRoot).visibility == View.VISIBLE }
        assertEquals(ContextCompat.getColor(app, R.color.code_invalid), pin.currentTextColor)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.validCodeRoot).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingProgress).visibility)
        // A refused code keeps the user on the page.
        assertFalse(activity.isFinishing)
        backend.stop()
    }
}

/*
 * Checks UpgradePopupActivity's plan text and buttons, seeding the shared RegistrationManager_
 * order before each popup is built. The upgrade button must start NewRegistrationActivity on the
 * payment plans page and finish. Skip, close and do-not-show-again must each finish, and
 * afterwards the do-not-show-again flag must be true in the subscription preferences.
 */
package com.mm.tsu

import android.view.View
import android.widget.TextView

import com.mm.neopanicguard.neopg.newregistration.NewRegistrationActivity
import com.mm.neopanicguard.neopg.newregistration.RegistrationManager_
import com.mm.neopanicguard.neopg.newregistration.freemium.SubscriptionRepository
import com.mm.neopanicguard.neopg.newregistration.freemium.UpgradePopupActivity
import com.mm.neopanicguard.neopg.objects.registration.Order
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpgradePopupTest {

    private fun popup(countUsers: String?): UpgradePopupActivity {
        // Set on the singleton before the activity is created so the order is in place; null
        // clears it, which gives the free case.
        RegistrationManager_.getInstance_(app).currentOrder =
            countUsers?.let { Order("Family", Order.ProductAttributes("12", it)) }
        return Robolectric.setupActivity(UpgradePopupActivity::class.java)
    }

    private fun UpgradePopupActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePlanAndEachButtonCloses() {
        val activity = popup("4")
        assertEquals("Family", activity.text(R.id.textViewCurrentPlanTitle))
        assertEquals("Yearly - 4 family members", activity.text(R.id.textViewCurrentPlan))
        activity.findViewById<View>(R.id.btnUpgrade).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewRegistrationActivity::class.java.name, started.component!!.className)
        // The page travels as the enum's ordinal in the FRAGMENT extra; -1 here means the extra is
        // absent.
        assertEquals(NewRegistrationActivity.FRAGMENT_TYPE.PAYMENT_PLANS.ordinal, started.getIntExtra(NewRegistrationActivity.FRAGMENT, -1))
        assertTrue(activity.isFinishing)
        // Each button gets a fresh popup, because the first one is already finishing.
        for (id in listOf(R.id.btnSkip, R.id.imageClose, R.id.btnDoNotShowAgain)) {
            val other = popup("4")
            other.findViewById<View>(id).performClick()
            assertTrue(other.isFinishing)
        }
        // Read back from the same preferences file the popup writes the flag to; false is returned
        // if it was never written.
        assertTrue(app.getSharedPreferences(SubscriptionRepository.PREFERENCES, 0).getBoolean(SubscriptionRepository.DO_NOT_SHOW_AGAIN, false))
    }

    @Test
    fun singleUserAndNoOrder() {
        assertEquals("Yearly - Single User", popup("1").text(R.id.textViewCurrentPlan))
        // No order at all must show the free plan rather than fail.
        val activity = popup(null)
        assertEquals("Free", activity.text(R.id.textViewCurrentPlanTitle))
        assertEquals("No paid plan", activity.text(R.id.textViewCurrentPlan))
    }
}

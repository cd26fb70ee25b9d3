/*
 * Shows a popup that offers an upgrade from the user's current plan, choosing one of two layouts
 * by Utils.isHollie. When RegistrationManager_ has a current order, its plan name and a summary of
 * period and users fill the header. Every button ends the activity with finish(). The upgrade
 * button first opens NewRegistrationActivity on its payment plans screen, and the do-not-show
 * button first records that choice in SubscriptionRepository.
 */
package com.mm.neopanicguard.neopg.newregistration.freemium

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.newregistration.NewRegistrationActivity
import com.mm.neopanicguard.neopg.newregistration.RegistrationManager_
import com.mm.neopanicguard.neopg.objects.registration.RegistrationSettingsResponse
import com.mm.neopanicguard.neopg.util.Utils

class UpgradePopupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.adjustFontScale(this)
        if (Utils.isHollie(this)) {
            setContentView(R.layout.activity_upgrade_popup_hollie)
        } else {
            setContentView(R.layout.activity_upgrade_popup)
        }
        supportActionBar?.hide()

        RegistrationManager_.getInstance_(this).currentOrder?.let {
            val planPeriod = RegistrationSettingsResponse.periodFromIntForUI(it.productAttributes.period.toInt())
            findViewById<TextView>(R.id.textViewCurrentPlanTitle)?.text = it.paymentPlanName
            // The summary reads, for example, "<period> - 3 family members" when countUsers is 3,
            // or "<period> - Single User" when countUsers is 1 or less; capitalize() upper-cases
            // only the first character.
            findViewById<TextView>(R.id.textViewCurrentPlan)?.text =
                ("$planPeriod - ${if (it.productAttributes.countUsers.toInt() > 1)
                    "${it.productAttributes.countUsers} family members" else "Single User"}").capitalize()
        }

        findViewById<AppCompatButton>(R.id.btnUpgrade).setOnClickListener {
            Intent(this, NewRegistrationActivity::class.java).apply {
                // The PAYMENT_PLANS ordinal goes in as an int under the FRAGMENT key, so
                // reordering FRAGMENT_TYPE changes which screen this button opens.
                putExtra(NewRegistrationActivity.FRAGMENT, NewRegistrationActivity.FRAGMENT_TYPE.PAYMENT_PLANS.ordinal)
                startActivity(this)
            }
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnSkip)?.setOnClickListener { finish() }
        findViewById<AppCompatButton>(R.id.btnDoNotShowAgain)?.setOnClickListener {
            SubscriptionRepository.setDoNotShowAgain(true)
            finish()
        }

        findViewById<ImageView>(R.id.imageClose)?.setOnClickListener { finish() }

        findViewById<ImageView>(R.id.imageViewTick)?.let {
            it.drawable?.apply {
                // SRC_IN tints the tick drawable's opaque pixels with menu_text_color and keeps
                // its shape.
                setColorFilter(resources.getColor(R.color.menu_text_color), PorterDuff.Mode.SRC_IN)
            }
        }
    }

}

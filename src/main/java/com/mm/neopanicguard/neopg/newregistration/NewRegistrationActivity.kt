package com.mm.neopanicguard.neopg.newregistration

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.registrationv2.BaseRegistrationActivity
import com.mm.neopanicguard.neopg.registrationv2.login.fragments.TroubleLoggingInFragment
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.ApplyCodeFragment

class NewRegistrationActivity : BaseRegistrationActivity() {

    companion object {
        /** Int extra: the ordinal of the FRAGMENT_TYPE to open. */
        const val FRAGMENT = "fragment"
    }

    /** The pages that the screen can open on; PAYMENT_PLANS changes the plan by a code. */
    enum class FRAGMENT_TYPE(val create: () -> Fragment) {
        PAYMENT_PLANS(ApplyCodeFragment::newInstance),
        TROUBLE_LOGGING_IN(TroubleLoggingInFragment::newInstance)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts2)
        if (savedInstanceState == null) {
            val type = FRAGMENT_TYPE.values()[intent.getIntExtra(FRAGMENT, 0)]
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, type.create()).commit()
        }
    }

    override fun onBack(fragment: Fragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}

package com.mm.neopanicguard.neopg.registrationv2.registration.fragments

import androidx.fragment.app.Fragment

import com.mm.neopanicguard.neopg.registrationv2.BaseRegistrationActivity

abstract class BaseRegistrationFragment : Fragment() {

    /** The screen that holds this page. */
    val registrationHelper: BaseRegistrationActivity
        get() = requireActivity() as BaseRegistrationActivity

    /** Called when this page comes back to the front. */
    open fun reload() {}
}

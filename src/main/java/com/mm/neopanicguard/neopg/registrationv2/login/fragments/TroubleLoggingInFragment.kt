/*
 * Shows a help screen with three recovery routes (forgotten email, password and PIN) and a back
 * button. onCreateView inflates the layout. onViewCreated then labels each route and sets its
 * click to push a ForgottenFragment, built with the matching ForgottenType value, through
 * registrationHelper. Back is handed to registrationHelper.onBack.
 */
package com.mm.neopanicguard.neopg.registrationv2.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.BaseRegistrationFragment

import kotlin.jvm.JvmStatic

class TroubleLoggingInFragment() : BaseRegistrationFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = TroubleLoggingInFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trouble_logging_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each route button holds its own textViewTitle, so the title is looked up inside that
        // button's view and not from the root, where the shared id would match only one of them.
        with(requireView().findViewById<View>(R.id.buttonForgottenEmail)
            .findViewById<TextView>(R.id.textViewTitle)) {
            text = getString(R.string.reg_forgotten_email_address)
        }
        requireView().findViewById<View>(R.id.buttonForgottenEmail).setOnClickListener {
            registrationHelper.addFragment(ForgottenFragment.newInstance(ForgottenType.Email.value))
        }
        with(requireView().findViewById<View>(R.id.buttonForgottenPassword)
            .findViewById<TextView>(R.id.textViewTitle)) {
            text = getString(R.string.reg_forgotten_password)
        }
        requireView().findViewById<View>(R.id.buttonForgottenPassword).setOnClickListener {
            registrationHelper.addFragment(
                    ForgottenFragment.newInstance(ForgottenType.Password.value))
        }

        with(requireView().findViewById<View>(R.id.buttonForgottenPin)
            .findViewById<TextView>(R.id.textViewTitle)) {
            text = getString(R.string.reg_forgotten_pin)
        }
        requireView().findViewById<View>(R.id.buttonForgottenPin).setOnClickListener {
            registrationHelper.addFragment(ForgottenFragment.newInstance(ForgottenType.Pin.value))
        }

        // Back is delegated to registrationHelper together with this fragment, so the helper
        // decides where navigation goes.
        requireView().findViewById<Button>(R.id.buttonBack).setOnClickListener {
            registrationHelper.onBack(this)
        }
    }
}

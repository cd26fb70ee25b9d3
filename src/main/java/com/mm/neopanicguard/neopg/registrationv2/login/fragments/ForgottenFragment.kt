package com.mm.neopanicguard.neopg.registrationv2.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.BaseRegistrationFragment

/**
 * The page for recovering one forgotten detail, given by its ForgottenType value.
 */
class ForgottenFragment : BaseRegistrationFragment() {

    companion object {
        private const val TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int) = ForgottenFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgotten, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textViewTitle).text = getString(when (requireArguments().getInt(TYPE)) {
            ForgottenType.Email.value -> R.string.reg_forgotten_email_address
            ForgottenType.Password.value -> R.string.reg_forgotten_password
            else -> R.string.reg_forgotten_pin
        })
        view.findViewById<Button>(R.id.buttonBack).setOnClickListener { registrationHelper.onBack(this) }
    }
}

/*
 * Lets the user type a six-character coupon code and shows whether it was accepted. Both result
 * panels start hidden. Once the PIN entry view reports six characters, the keyboard is dismissed,
 * a progress view is shown and the code is sent to RegistrationManager for validation. The
 * callback colours the entry green or red and swaps the visible panel on the UI thread; on success
 * it returns to the previous screen after one second.
 */
package com.mm.neopanicguard.neopg.registrationv2.registration.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.newregistration.RegistrationManager
import com.mm.neopanicguard.neopg.newregistration.RegistrationManager_
import com.mm.neopanicguard.neopg.registrationv2.views.PinEntryEditTextV2

import kotlin.jvm.JvmStatic

class ApplyCodeFragment : BaseRegistrationFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ApplyCodeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_apply_code_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.buttonBack).setOnClickListener {
            registrationHelper.onBack(this)
        }
        // Neither result panel is shown until a validation answer comes back.
        view.findViewById<View>(R.id.validCodeRoot).visibility = View.GONE
        view.findViewById<View>(R.id.incorrectCodeRoot).visibility = View.GONE

        val applyCodeTextEntryView = view.findViewById<PinEntryEditTextV2>(R.id.txt_pin_entry)
        // Shorter entries are ignored, so nothing is sent until the sixth character is typed.
        applyCodeTextEntryView.setOnPinEnteredListener {
            if (it.length == 6) {
                // Toggle the soft keyboard away once the full code is entered
                val inputManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
                val loadingProgress = view.findViewById<View>(R.id.loadingProgress)
                loadingProgress.visibility = View.VISIBLE
                // Each callback branch posts its view changes through runOnUiThread, so they run
                // on the main thread whatever thread the callback uses. If the fragment has lost
                // its activity, activity is null and the update is skipped.
                RegistrationManager_.getInstance_(context).performCouponCodeValidation(it.toString(),
                    object : RegistrationManager.Callback {
                        override fun onSuccess() {
                            activity?.runOnUiThread {
                                applyCodeTextEntryView.playGreen()
                                view.findViewById<View>(R.id.incorrectCodeRoot).visibility = View.GONE
                                view.findViewById<View>(R.id.validCodeRoot).visibility = View.VISIBLE
                                loadingProgress.visibility = View.GONE
                                // After one second the success panel is hidden and the screen is
                                // left. Inside the anonymous callback, this names the callback
                                // object, hence the labelled this@ApplyCodeFragment.
                                Handler().postDelayed({
                                    view.findViewById<View>(R.id.validCodeRoot).visibility = View.GONE
                                    registrationHelper.onBack(this@ApplyCodeFragment)
                                }, 1_000)
                            }
                        }

                        // On a rejected code the fragment stays open with the incorrect-code panel
                        // showing and the progress view hidden.
                        override fun onError(error: String) {
                            activity?.runOnUiThread {
                                applyCodeTextEntryView.playRed()
                                view.findViewById<View>(R.id.validCodeRoot).visibility = View.GONE
                                view.findViewById<View>(R.id.incorrectCodeRoot).visibility = View.VISIBLE
                                loadingProgress.visibility = View.GONE
                            }
                        }
                    })
            }
        }

        requireView().findViewById<Button>(R.id.buttonBack).setOnClickListener {
            registrationHelper.onBack(this)
        }
    }
}

/*
 * Builds a labelled text field as a compound FrameLayout: each constructor inflates
 * registration_text_input_view into itself and then runs init, which reads the
 * RegistrationTextInputView styleable attributes. Those attributes set the title, an optional hint
 * icon that opens a HelpDialog, password masking and whether the country code picker shows.
 * Pressing the keyboard action either moves focus to the edit text of the view named by
 * nextFocusDown or, when none is set, shows a Done action.
 */
package com.mm.neopanicguard.neopg.newregistration.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.hbb20.CountryCodePicker
import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.registration.fragment.vehicle.HelpDialog

/**
 * attrs: ccp - visibility gone by default, title - text ex. "Full name"
 */
class RegistrationTextInputView : FrameLayout {

    /**
     * These three are set from attributes in init and are read nowhere else in this class.
     */
    private var password: Boolean = false
    private var hintVisible: Boolean = false
    private var titleString: String? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.registration_text_input_view, this)
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.registration_text_input_view, this)
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.registration_text_input_view, this)
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // The layout must already be inflated, because init looks up its child views right after
        // reading each attribute.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RegistrationTextInputView, defStyle, 0)

        titleString = array.getString(R.styleable.RegistrationTextInputView_titleText)
        if (titleString != null) {
            findViewById<TextView>(R.id.textViewTitle).text = titleString
        }

        hintVisible = array.getBoolean(R.styleable.RegistrationTextInputView_hintVisible, false)
        if (hintVisible) {
            val hintText = array.getString(R.styleable.RegistrationTextInputView_hintText)
            findViewById<ImageView>(R.id.imageViewHint).let { hintImageView ->
                hintImageView.visibility = if (hintVisible) View.VISIBLE else View.INVISIBLE
                hintImageView.setOnClickListener {
                    // hintText is captured once during init, so the dialog shows the same text on
                    // every tap.
                    HelpDialog(context)
                            .setLayoutResourceId(R.layout.layout_tip_help_horizontal)
                            .setBackgroundColor(context.resources.getColor(R.color.white))
                            .setLocationByAttachedView(hintImageView)
                            .setGravity(Gravity.CENTER_HORIZONTAL)
                            .setTouchOutsideDismiss(true)
                            .setMatchParent(false)
                            .setMarginLeftAndRight(24, 24)
                            .setOutsideColor(context.resources.getColor(R.color.outside_color_trans))
                            .setHintString(hintText)
                            .show()
                }
            }
        }
        password = array.getBoolean(R.styleable.RegistrationTextInputView_password, false)
        if (password) {
            // Combining the password variation with TYPE_CLASS_TEXT makes the field mask its
            // characters.
            findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        // The View constructor fills nextFocusDownId from android:nextFocusDown, and it is
        // View.NO_ID (-1) when unset, so any positive id means a target was given.
        if (nextFocusDownId > 0) {
            findViewById<EditText>(R.id.editText).apply {
                // The target is looked up in this view's direct parent, so it must be a sibling
                // that holds its own R.id.editText. Returning true consumes the editor action.
                setOnEditorActionListener { v, actionId, event ->
                    (this@RegistrationTextInputView.parent as ViewGroup)
                            .findViewById<FrameLayout>(this@RegistrationTextInputView.nextFocusDownId)
                            .findViewById<AppCompatEditText>(R.id.editText).requestFocus()
                    true
                }
            }
        } else {
            findViewById<AppCompatEditText>(R.id.editText).imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val ccp = array.getBoolean(R.styleable.RegistrationTextInputView_ccp, false)
        findViewById<CountryCodePicker>(R.id.ccp).visibility = if (ccp) View.VISIBLE else View.GONE
        // The array is recycled after its last read; the picker setup below does not use it.
        array.recycle()
        findViewById<CountryCodePicker>(R.id.ccp).showNameCode(false)
        findViewById<CountryCodePicker>(R.id.ccp).setAutoDetectedCountry(true)

    }
}

/*
 * Builds RegistrationTextInputView directly, with and without XML attributes, inside a plain host
 * activity and checks what each attribute turns on. With attributes, it checks the title, the
 * password input type, the country picker, the hint icon and its popup, and focus moving to the
 * nextFocusDown field on IME next. Without attributes, the layout's own defaults must hold.
 */
package com.mm.tsu

import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.hbb20.CountryCodePicker
import com.mm.neopanicguard.neopg.newregistration.views.RegistrationTextInputView
import com.twilio.chat.demo.activities.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegistrationTextInputViewTest {

    /**
     * The activity only serves as a host that supplies a themed context and a window.
     */
    private val activity = Robolectric.setupActivity(MessageActivity::class.java)

    @Test
    fun attributesSetTitlePasswordHintNextFieldAndPicker() {
        // Attributes are given as strings, as XML would give them; the nextFocusDown reference
        // resolves to an id.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titleText, "Password").addAttribute(R.attr.password, "true")
            .addAttribute(R.attr.hintVisible, "true").addAttribute(R.attr.hintText, "At least 8 characters")
            .addAttribute(R.attr.ccp, "true").addAttribute(android.R.attr.nextFocusDown, "@id/textViewHint").build()
        val field = RegistrationTextInputView(activity, attrs)
        // Takes the id textViewHint so the nextFocusDown reference points at it; focus must land
        // on its inner EditText.
        val next = RegistrationTextInputView(activity).apply { id = R.id.textViewHint }
        // Both fields sit in one attached hierarchy so the focus search from the first field can
        // reach the second.
        activity.setContentView(LinearLayout(activity).apply { addView(field); addView(next) })

        assertEquals("Password", field.findViewById<TextView>(R.id.textViewTitle).text)
        val editText = field.findViewById<EditText>(R.id.editText)
        // Both flags must be set: the class text flag ORed with the password variation is the
        // exact inputType expected.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, editText.inputType)
        assertEquals(View.VISIBLE, field.findViewById<View>(R.id.ccp).visibility)
        val hint = field.findViewById<View>(R.id.imageViewHint)
        assertEquals(View.VISIBLE, hint.visibility)
        hint.performClick()
        // latestPopupWindow is the last PopupWindow shown in the app, so the tap must have shown
        // one.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("At least 8 characters", popup.contentView.findViewById<TextView>(R.id.textViewHint).text)
        // Sends IME next as a keyboard would; focus must then move to the next field's EditText.
        editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertTrue(next.findViewById<EditText>(R.id.editText).isFocused)
    }

    @Test
    fun withoutAttributesTheLayoutDefaultsAndDoneStay() {
        val field = RegistrationTextInputView(activity)
        // With no titleText attribute, the text comes from the layout.
        assertEquals("Title", field.findViewById<TextView>(R.id.textViewTitle).text)
        val editText = field.findViewById<EditText>(R.id.editText)
        assertEquals(InputType.TYPE_CLASS_TEXT, editText.inputType)
        // Without nextFocusDown the action stays Done.
        assertEquals(EditorInfo.IME_ACTION_DONE, editText.imeOptions)
        // The hint icon keeps its space (INVISIBLE), while the picker takes none (GONE).
        assertEquals(View.INVISIBLE, field.findViewById<View>(R.id.imageViewHint).visibility)
        assertEquals(View.GONE, field.findViewById<CountryCodePicker>(R.id.ccp).visibility)
    }
}

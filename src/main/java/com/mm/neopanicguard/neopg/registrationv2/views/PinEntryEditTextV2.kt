package com.mm.neopanicguard.neopg.registrationv2.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.mm.neopanicguard.neopg.R

/**
 * An edit text for a code of android:maxLength characters (6 when the layout gives none); the
 * listener is called with the text each time the code is complete.
 */
class PinEntryEditTextV2(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private val pinLength = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6) ?: 6
    private var onPinEnteredListener: ((CharSequence) -> Unit)? = null

    fun setOnPinEnteredListener(listener: (CharSequence) -> Unit) {
        onPinEnteredListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Also called from the superclass constructor, before the listener can be set.
        if (text != null && text.length == pinLength) onPinEnteredListener?.invoke(text)
    }

    /** Shows the code as accepted. */
    fun playGreen() = setTextColor(ContextCompat.getColor(context, R.color.code_valid))

    /** Shows the code as refused. */
    fun playRed() = setTextColor(ContextCompat.getColor(context, R.color.code_invalid))
}

package com.mm.neopanicguard.neopg.registration.fragment.vehicle

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.mm.neopanicguard.neopg.R

/**
 * A small help popup: the given layout, holding the hint text in R.id.textViewHint, shown below the
 * attached view over the whole window in the outside colour.
 */
class HelpDialog(private val context: Context) {

    private var layoutResourceId = R.layout.layout_tip_help_horizontal
    private var backgroundColor = Color.WHITE
    private var attachedView: View? = null
    private var gravity = Gravity.NO_GRAVITY
    private var touchOutsideDismiss = false
    private var matchParent = false
    private var marginLeft = 0
    private var marginRight = 0
    private var outsideColor = Color.TRANSPARENT
    private var hintString: String? = null

    fun setLayoutResourceId(layoutResourceId: Int) = apply { this.layoutResourceId = layoutResourceId }
    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
    fun setLocationByAttachedView(view: View) = apply { attachedView = view }
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    fun setTouchOutsideDismiss(dismiss: Boolean) = apply { touchOutsideDismiss = dismiss }
    fun setMatchParent(matchParent: Boolean) = apply { this.matchParent = matchParent }
    /** Margins in dp. */
    fun setMarginLeftAndRight(left: Int, right: Int) = apply { marginLeft = left; marginRight = right }
    fun setOutsideColor(color: Int) = apply { outsideColor = color }
    fun setHintString(hint: String?) = apply { hintString = hint }

    fun show(): PopupWindow {
        val root = FrameLayout(context).apply { setBackgroundColor(outsideColor) }
        val content = LayoutInflater.from(context).inflate(layoutResourceId, root, false)
        content.setBackgroundColor(backgroundColor)
        content.findViewById<TextView>(R.id.textViewHint)?.text = hintString
        val location = IntArray(2)
        attachedView?.getLocationInWindow(location)
        root.addView(content, FrameLayout.LayoutParams(
            if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, gravity or Gravity.TOP).apply {
            leftMargin = dp(marginLeft)
            rightMargin = dp(marginRight)
            topMargin = location[1] + (attachedView?.height ?: 0)
        })
        val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        if (touchOutsideDismiss) root.setOnClickListener { popup.dismiss() }
        popup.showAtLocation(attachedView?.rootView, Gravity.NO_GRAVITY, 0, 0)
        return popup
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}

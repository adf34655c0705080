/*
 * Bottom bar of the scan screens, showing a document thumbnail, a file name and one action button
 * whose icon switches between scan, next and done. The child views are looked up in
 * onFinishInflate, and every setter uses safe calls, so a call made before that lookup changes
 * nothing. One flag drives both touch overrides: hideButton sets it and showButton clears it.
 * While it is set, this view takes every touch from its children and then declines it, so the
 * event goes up to the parent. While it is clear, a touch inside the button or the bar is handed
 * straight to that view.
 */
package com.prilavio.vpsxprint.securescan.screens

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prilavio.vpsxprint.R

class ScanBottomView : FrameLayout {

    private var layout: FrameLayout? = null
    private var barView: RelativeLayout? = null
    private var button: RelativeLayout? = null
    private var docImage: ImageView? = null
    private var filename: TextView? = null
    private var buttonImage: ImageView? = null

    /**
     * True while the button is hidden; both touch overrides read it to send touches to the parent
     * instead of to the children.
     */
    private var shouldParentInterceptClick: Boolean = false

    constructor(context: Context) : super(context) {
        Log.d("--cmw--", "ScanBottomView - init.")
        View.inflate(context, R.layout.scan_bottom_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        Log.d("--cmw--", "ScanBottomView - init.")
        View.inflate(context, R.layout.scan_bottom_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        layout = findViewById(R.id.layout)
        barView = findViewById(R.id.bar_view)
        docImage = findViewById(R.id.document_image)
        filename = findViewById(R.id.filename)
        button = findViewById(R.id.button)
        buttonImage = findViewById(R.id.button_image)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (shouldParentInterceptClick) return true
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the intercepted event unconsumed, so it carries on to the parent.
        if (shouldParentInterceptClick) return false
        // Forward the touch to the button or the bar when it lands inside one of them
        button?.let { if (isEventWithinView(event, it)) { it.dispatchTouchEvent(event); return true } }
        barView?.let { if (isEventWithinView(event, it)) { it.dispatchTouchEvent(event); return true } }
        return super.onTouchEvent(event)
    }

    /**
     * Compares the event's raw screen coordinates with the view's rectangle on screen, edges
     * included: a view at (100, 500) sized 200 by 80 contains a touch at (300, 580).
     */
    private fun isEventWithinView(event: MotionEvent?, view: View): Boolean {
        if (event == null) return false
        val locationOnScreen = IntArray(2)
        view.getLocationOnScreen(locationOnScreen)
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        return x >= locationOnScreen[0] && x <= locationOnScreen[0] + view.width &&
                y >= locationOnScreen[1] && y <= locationOnScreen[1] + view.height
    }

    fun setFileName(value: String) { filename?.text = value }

    /**
     * INVISIBLE rather than GONE keeps the image's space in the layout.
     */
    fun hideDocImage() { docImage?.visibility = android.view.View.INVISIBLE }

    fun setScanButton() { buttonImage?.setImageResource(R.drawable.scanner_white) }

    fun setNextButton() { buttonImage?.setImageResource(R.drawable.arrow_right_white) }

    fun setDoneButton() { buttonImage?.setImageResource(R.drawable.basic_checkmark_white) }

    fun show() { visibility = android.view.View.VISIBLE; showButton() }

    /**
     * GONE removes the whole bar from layout, and hiding the button also sets the intercept flag,
     * so touches go to the parent once the bar is shown again without showButton.
     */
    fun hide() { visibility = android.view.View.GONE; hideButton() }

    private fun showButton() {
        button?.visibility = android.view.View.VISIBLE
        shouldParentInterceptClick = false
    }

    fun hideButton() {
        button?.visibility = android.view.View.INVISIBLE
        shouldParentInterceptClick = true
    }
}

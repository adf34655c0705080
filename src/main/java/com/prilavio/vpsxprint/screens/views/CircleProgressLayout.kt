/*
 * Wraps an inflated layout that holds a circular progress ring, a text label and a cancel button,
 * and exposes setters so callers drive all three without touching the child views. reset() puts
 * the ring back to zero without animation and returns the button to an enabled, red Cancel state.
 * show() and hide() toggle visibility, and hide uses GONE so the layout takes no space.
 */
package com.prilavio.vpsxprint.screens.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.prilavio.vpsxprint.R

class CircleProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private val progressView: CircleProgressView
    private val progressText: TextView
    private val layoutShape: RelativeLayout
    private val cancelButton: MaterialButton

    init {
        LayoutInflater.from(context).inflate(R.layout.circle_progress_layout, this, true)

        progressView = findViewById(R.id.circleProgressView)
        progressText = findViewById(R.id.circleProgressText)
        layoutShape = findViewById(R.id.layoutShape)
        cancelButton = findViewById(R.id.cancelButton)

        // In dark mode the inflated layout's own styling is kept; otherwise the background and
        // text are recolored for a light theme.
        if (!VxInterface.isDarkMode(context)) {
            applyLightModeStyle()
        }
    }

    fun reset() {
        setProgressValue(0f)
        // resetProgress is needed as well as setProgressValue(0f), because only its non-animated
        // branch clears the checkmark state and restores the progress color after a completed run.
        progressView.resetProgress(false)
        cancelButton.isEnabled = true
        setButtonText(context.getString(R.string.Cancel))
        setButtonColor(ContextCompat.getColor(context, R.color.red))
    }

    fun setProgressText(text: String) {
        progressText.text = text
    }

    fun setProgressValue(value: Float) {
        progressView.setProgress(value)
    }

    fun setButtonText(text: String) {
        cancelButton.text = text
    }

    fun setButtonColor(color: Int) {
        cancelButton.setBackgroundColor(color)
    }

    fun setOnCancelListener(listener: () -> Unit) {
        // Each call replaces the button's previous click listener.
        cancelButton.setOnClickListener { listener() }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private fun applyLightModeStyle() {
        // mutate() gives this view its own drawable state, so the white fill does not change other
        // views that use the same rounded-corners drawable.
        val background = ContextCompat.getDrawable(context, R.drawable.shape_rounded_corners_background)?.mutate() as? GradientDrawable
        background?.setColor(ContextCompat.getColor(context, R.color.white))
        layoutShape.background = background
        progressText.setTextColor(ContextCompat.getColor(context, R.color.black))
    }
}

/*
 * Fills the region below one full sine period with the "online" colour, across the whole width of
 * the view. The paint is built once, and `onDraw` rebuilds the path on each draw from the current
 * size.
 */
package com.prilavio.vpsxprint.screens.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.prilavio.vpsxprint.R

import kotlin.math.sin

class WavyTopView(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Created once and reused on every draw rather than allocated inside `onDraw`.
     */
    private val wavePaint = Paint().apply {
        color = resources.getColor(R.color.online)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width.toFloat()

        // One full sine period across the view, centred on half the height
        val wave1 = Path().apply {
            // The path runs bottom-left, up the left edge, along the wave, down to bottom-right,
            // then closes, so the fill covers everything below the curve.
            moveTo(0f, height.toFloat())
            lineTo(0f, height / 2f)
            // Adds one segment per integer pixel, from 0 through `width` inclusive.
            for (x in 0..width) {
                // The amplitude is 25 px and the phase is 0.1 rad. For width 200 and x=50 the
                // angle is about 1.67 and sin is about 0.995, so y is about height/2+24.9, which
                // is lower on screen.
                val y = (25 * sin(x.toFloat() * 2 * Math.PI / viewWidth + 0.1f)).toFloat() + height / 2f
                lineTo(x.toFloat(), y)
            }
            lineTo(width.toFloat(), height.toFloat())
            close()
        }

        canvas.drawPath(wave1, wavePaint)
    }
}

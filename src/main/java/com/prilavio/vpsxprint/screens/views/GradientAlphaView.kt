/*
 * Fills its whole area with a linear gradient that fades from one color to fully transparent. The
 * color and the direction come from XML attributes or from the two setters; the direction is
 * either horizontal across the middle or diagonal from the top-left corner. Each change rebuilds
 * the shader, because its end points come from the current width and height. onSizeChanged
 * rebuilds it again once the real size is known.
 */
package com.prilavio.vpsxprint.screens.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.prilavio.vpsxprint.R

class GradientAlphaView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var startColor = Color.RED
    private var angleGradient = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shader: Shader? = null

    init {
        /*
            attribute in XML
                <com.prilavio.vpsxprint.screens.views.GradientAlphaView
                    android:layout_width="match_parent"
                    android:layout_height="#.#"
                    app:startColor="#FF0000"
                    app:angleGradient="false" />

            ** if 'angleGradient' not set then default is false **
        */
        attrs?.let {
            // The TypedArray is recycled right after the two values are read.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.GradientAlphaView)
            startColor = typedArray.getColor(R.styleable.GradientAlphaView_startColor, Color.RED)
            angleGradient = typedArray.getBoolean(R.styleable.GradientAlphaView_angleGradient, false)
            typedArray.recycle()
        }

        updateShader()
    }
    //=================================================================
    private fun updateShader() {
        /*
            angleGradient
                One or the other these LinearGradients,
                chosen by 'angleGradient'
         */
        shader = if (angleGradient) {
            // Diagonal: opaque at the top-left, reaching transparent at 60% of the width and 80%
            // of the height, and CLAMP keeps everything past that point transparent. In a 100x50
            // view the end point is (60, 40).
            LinearGradient(
                0f, 0f,  // start
                width * 0.6f, height * 0.8f, // end
                startColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
            )
        } else {
            // Horizontal: full color at the left edge fading to transparent at the right edge, the
            // same on every row.
            LinearGradient(
                0f, height / 2f,  // start
                width.toFloat(), height / 2f, // end
                startColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
            )
        }

        paint.shader = shader
    }
    //=================================================================
    // Run-time use of 'this'
    fun setStartColor(color: Int) {
        startColor = color
        updateShader()
        invalidate()  // repaint the view
    }
    //=================================================================
    // Run-time use of 'this'
    fun setAngleGradient(angle: Boolean) {
        angleGradient = angle
        updateShader()
        invalidate()
    }
    //=================================================================
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shader's end points are absolute pixels, and the one built in init saw a size of
        // zero, so it has to be rebuilt here.
        updateShader()
    }
    //=================================================================
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rectangle covers the full view, and the paint's shader supplies the fading color.
        shader?.let {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }
}

/*
 * Draws a circular progress ring: a full gray track, a colored arc over it that starts at the top
 * and sweeps clockwise in proportion to a 0..1 value, and the percentage as centered text. Callers
 * go through setProgress, which clamps the value and either applies it at once or animates to it.
 * Either way each value ends in updateProgress, which stores it and requests a redraw. The first
 * time progress reaches 1, the arc color animates to a success color and onDraw shows a tinted
 * checkmark instead of the percentage text; a non-animated resetProgress clears that state.
 */
package com.prilavio.vpsxprint.screens.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Stroke width in pixels; it is also the text size and the inset from the view edge, so the
     * stroke stays inside the bounds.
     */
    private val strokeSize: Float = 40f // change the strokeSize here
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = strokeSize
        color = ContextCompat.getColor(context, R.color.progress)
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeSize
        color = ContextCompat.getColor(context, android.R.color.darker_gray)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = strokeSize
        textAlign = Paint.Align.CENTER
    }

    private val progressRect = RectF()
    private var currentProgress = 0f
    /**
     * Set once progress reaches 1 so the success animations start only once; only the non-animated
     * resetProgress clears it.
     */
    private var checkmarkShown = false
    //=====================================================================
    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CircleProgressView,
            0, 0).apply {

            try {

                textPaint.color = getColor(R.styleable.CircleProgressView_textColor, Color.LTGRAY)

                // In a light theme, black overrides any textColor given in XML.
                if (!VxInterface.isDarkMode(context)) {
                    textPaint.color = ContextCompat.getColor(context, R.color.black)
                }

            } finally {
                recycle()
            }
        }
    }
    //=====================================================================
    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }
    //=====================================================================
    fun setProgress(value: Float, animated: Boolean = false, duration: Long = 300) {
        // Out-of-range input is clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        val clampedValue = value.coerceIn(0f, 1f)
        if (animated) {
            animateProgress(clampedValue, duration)
        } else {
            updateProgress(clampedValue)
        }
    }
    //=====================================================================
    fun resetProgress(animated: Boolean = false) {
        if (animated) {
            // This branch only moves the arc back to 0 through updateProgress, which does not
            // touch checkmarkShown or the paint color; the lines below reset those.
            animateProgress(0f, 300)
            return
        }
        currentProgress = 0f
        checkmarkShown = false
        progressPaint.color = ContextCompat.getColor(context, R.color.progress)
        invalidate()
    }
    //=====================================================================
    private fun animateProgress(newProgress: Float, duration: Long) {
        // Each call starts its own animator from the current value, so the arc moves from wherever
        // it is now.
        val animator = android.animation.ValueAnimator.ofFloat(currentProgress, newProgress).apply {
            this.duration = duration
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                updateProgress(animatedValue)
            }
        }
        animator.start()
    }
    //=====================================================================
    private fun updateProgress(newProgress: Float) {
        currentProgress = newProgress

        // An animation that ends at 1.0 enters this block once; later updates at 1 skip it because
        // the flag is already set.
        if (currentProgress >= 1f && !checkmarkShown) {
            checkmarkShown = true
            animateToSuccessColor()
            fadeInCheckmark()
        }

        invalidate()
    }
    //=====================================================================
    private fun animateToSuccessColor() {
        // Tweens the arc paint between the two color resources over 500 ms and redraws on every
        // frame.
        val colorAnimator = android.animation.ValueAnimator.ofArgb(
            ContextCompat.getColor(context, R.color.progress),
            ContextCompat.getColor(context, R.color.progress_success)
        ).apply {
            duration = 500
            addUpdateListener {
                val animatedColor = it.animatedValue as Int
                progressPaint.color = animatedColor
                invalidate()
            }
        }
        colorAnimator.start()
    }
    //=====================================================================
    private fun fadeInCheckmark() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.basic_checkmark_white)
        drawable?.setTint(ContextCompat.getColor(context, R.color.progress_success))

        val fadeAnimator = android.animation.ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            addUpdateListener {
                val alpha = (it.animatedValue as Float * 255).toInt()
                drawable?.alpha = alpha
                invalidate()
            }
        }
        fadeAnimator.start()
    }
    //=====================================================================
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val centerY = height / 2f
        // The full stroke width is subtracted from the radius. In a 400x300 view the center is
        // (200,150) and the radius is 150 - 40 = 110, so the arc's square spans 90..310 across and
        // 40..260 down.
        val radius = (width.coerceAtMost(height) / 2f) - strokeSize

        progressRect.set(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )

        canvas.drawArc(progressRect, 0f, 360f, false, backgroundPaint)
        // A start angle of -90 is 12 o'clock; progress 0.25 sweeps 90 degrees, to 3 o'clock.
        canvas.drawArc(progressRect, -90f, (currentProgress * 360f), false, progressPaint)

        if (checkmarkShown) {
            val checkmarkDrawable = ContextCompat.getDrawable(context, R.drawable.basic_checkmark_white)
            checkmarkDrawable?.setTint(ContextCompat.getColor(context, R.color.progress_success))
            // The checkmark fills a centered square whose side is the ring's radius, half its
            // diameter.
            checkmarkDrawable?.setBounds(
                (centerX - radius / 2).toInt(), (centerY - radius / 2).toInt(),
                (centerX + radius / 2).toInt(), (centerY + radius / 2).toInt()
            )
            checkmarkDrawable?.draw(canvas)
        } else {
            // The value is truncated, so 0.999 shows 99%. At exactly 1 the checkmark branch runs,
            // so 100% is not drawn as text.
            val percentText = "${(currentProgress * 100).toInt()}%"
            // This is the text height from ascent to descent. With ascent -30 and descent 10 it is
            // 40, and the baseline is centerY + 20 - 10, which centers the glyphs vertically on
            // centerY.
            val textBounds = textPaint.descent() - textPaint.ascent()
            canvas.drawText(
                percentText,
                centerX,
                centerY + (textBounds / 2) - textPaint.descent(),
                textPaint
            )
        }
    }
}

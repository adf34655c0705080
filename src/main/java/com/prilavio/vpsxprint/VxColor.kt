package com.prilavio.vpsxprint

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.Button

object VxColor {

    @JvmStatic
    fun setupButtonWithColor(button: Button, color: Int) {

        val bgDefault = GradientDrawable()
        bgDefault.setColor(color)
        // The corner radius is in pixels, not dp.
        bgDefault.cornerRadius = 20f

        val bgPressed = GradientDrawable()
        bgPressed.setColor(lighter(color, 0.4f))
        bgPressed.cornerRadius = 20f

        val bgFocused = GradientDrawable()
        // When focused, the button shows the same color as the default state. Only pressed is
        // lighter.
        bgFocused.setColor(color)
        bgFocused.cornerRadius = 20f

        val background = StateListDrawable()
        // StateListDrawable uses the first state that matches, so the empty default state must be
        // added last.
        background.addState(intArrayOf(android.R.attr.state_pressed), bgPressed)
        background.addState(intArrayOf(android.R.attr.state_focused), bgFocused)
        background.addState(intArrayOf(), bgDefault)

        button.background = background

        button.setTextColor(getTextColorForColor(color))

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Given a bitmap color, determine what text color will be best to maintain a good contrast.  Useful for
     * overlaying text on a button that will alert the user to the color.
     *
     * In action, this routine will always return either black (Color.BLACK) or a white color (Color.WHITE)
     *
     * @param bitmapColor The color of the associated bitmap, i.e. Color.MAGENTA
     * @return The best associated color to use for text overlay
     */
    private fun getTextColorForColor(bitmapColor: Int): Int {
        val red = Color.red(bitmapColor)
        val blue = Color.blue(bitmapColor)
        val green = Color.green(bitmapColor)
        // These are the Rec. 601 luma weights, and alpha is ignored. For example, yellow
        // (255,255,0) gives about 225.9, which is above 186, so the text is black.
        val lum = 0.299 * red + 0.587 * green + 0.114 * blue

        return if (lum > 186) Color.BLACK else Color.WHITE
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private fun lighter(color: Int, factor: Float): Int {
        // Blends each channel toward white: c*(1-f) + 255*f. For example, 100 with f = 0.4 gives
        // 60 + 102 = 162. Alpha is kept.
        val red = (Color.red(color) * (1 - factor) / 255 + factor) * 255
        val green = (Color.green(color) * (1 - factor) / 255 + factor) * 255
        val blue = (Color.blue(color) * (1 - factor) / 255 + factor) * 255
        return Color.argb(Color.alpha(color), red.toInt(), green.toInt(), blue.toInt())
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @JvmStatic
    fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val width: Int
        val height: Int
        height = bmpOriginal.height
        width = bmpOriginal.width

        // Encode as ARGB_8888
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val matrix = ColorMatrix()
        // Saturation 0 turns each pixel gray. ARGB_8888 keeps the original transparency.
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)
        paint.setColorFilter(filter)
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)

        return bmpGrayscale
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

}

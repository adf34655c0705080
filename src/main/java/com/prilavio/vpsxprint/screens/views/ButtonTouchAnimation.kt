/*
 * Gives a touched view a press effect: on touch down it scales to 95% over 100 ms and sets
 * elevation to 0 when the animation ends, and on release or cancel it scales back to full size and
 * sets elevation to 8 once that animation ends.
 */
package com.prilavio.vpsxprint.screens.views

import android.view.MotionEvent
import android.view.View

class ButtonTouchAnimation :  View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                v.animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .translationZ(0f)
                    .setDuration(100L)
                    .withEndAction {
                        v.apply {
                            v.elevation= 0f
                        }
                    }
                    .start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                v.apply {
                    v.elevation= 0f
                }
                v.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationZ(0f)
                    .setDuration(100L)
                    .withEndAction {
                        v.apply {
                            v.elevation= 8f
                        }
                    }
                    .start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still receive it.
        return false
    }
}

/*
 * Compound header view that inflates login_header into itself from either constructor. It looks up
 * its inner layout and image once inflation finishes, and lets callers set a white-tinted image.
 */
package com.prilavio.vpsxprint.session.login

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R

class LoginHeader : RelativeLayout {
    /**
     * These stay null until onFinishInflate finds them. The safe calls in setImage make an earlier
     * call do nothing.
     */
    private var layout : RelativeLayout? = null;
    private var imageView : ImageView? = null;

    constructor(context : Context) : super(context) {
        Log.d("--dev--", "LoginHeader - init.");
        inflate(context, R.layout.login_header, this);
    }

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        Log.d("--dev--", "LoginHeader - init.");
        inflate(context, R.layout.login_header, this);
    }

    override fun onFinishInflate() {
        super.onFinishInflate();

        layout = findViewById(R.id.login_header_layout);
        imageView = findViewById(R.id.login_header_imageView);
    }

    fun setImage(resourceId: Int) {
        imageView?.setImageResource(resourceId);
        // The white color filter replaces the drawable's own colors.
        imageView?.setColorFilter(ContextCompat.getColor(context, R.color.white));
    }
}

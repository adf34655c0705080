/*
 * Shows a small login panel naming a document waiting to be printed. Both constructors inflate the
 * same layout into this view, onFinishInflate then binds the label and detail text and switches to
 * the light background and black text when dark mode is off. setup must be called once the view
 * has layout parameters from its parent, since it resizes those in place; it then hides the panel
 * unless the session's login routing holds a print document.
 */
package com.prilavio.vpsxprint.session.login

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFormat
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.screens.views.VxInterface

class LoginInfoView : RelativeLayout {

  var title: TextView? = null
  var message: TextView? = null

  constructor(context: Context) : super(context) {
    Log.d("--cmw--", "LoginInfo - init.")
    View.inflate(context, R.layout.login_info_view, this)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    Log.d("--cmw--", "LoginInfo - init.")
    View.inflate(context, R.layout.login_info_view, this)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Bound here, not in the constructors, because the child views exist only after inflation
    // completes.
    title = findViewById(R.id.login_info_view_label)

    message = findViewById(R.id.login_info_view_detail)
    message?.setTextColor(Color.WHITE)

    // Light mode version.
    if (!VxInterface.isDarkMode(VxApplication.getContext())) {
      val bodyView = findViewById<View>(R.id.login_info_view_body) as RelativeLayout
      bodyView.setBackground(
        ContextCompat.getDrawable(
          VxApplication.getContext(), R.drawable.shape_session_info_view_light
        )
      )
      message?.setTextColor(Color.BLACK)
    }
  }

  fun setup(activity: LoginScreen) {
    VxTrace.issue(VxTrace.Type.ENTRY)

    val loginRouting = VxApplication.getUserSession().loginRouting

    val params = this.getLayoutParams()
    params.width = VxFormat.convertDpToPixels(activity, 500).toInt()

    // This handles when the login info view is expands past its max width because
    //  the screen size is smaller.
    val metrics = activity.getResources().getDisplayMetrics()
    // Converts the screen width from pixels to dp, e.g. 1080 px at density 3 gives 360 dp, so the
    // panel becomes 340 dp wide, keeping a 20 dp margin on narrow screens.
    val width = metrics.widthPixels / metrics.density
    if (width > 500) {
      params.width = VxFormat.convertDpToPixels(activity, 500).toInt()
    } else {
      params.width = VxFormat.convertDpToPixels(activity, width.toInt() - 20).toInt()
    }
    this.setLayoutParams(params)

    // Don't initially show LoginInfo unless there's a valid message to show.
    this.setVisibility(View.GONE)

    // With no routing or no document the panel stays GONE.
    if (loginRouting?.printDocument != null) {
      this.setVisibility(View.VISIBLE)
      this.message?.setText(loginRouting.printDocument!!.name);
    }

    VxTrace.issue(VxTrace.Type.EXIT)
  }
}

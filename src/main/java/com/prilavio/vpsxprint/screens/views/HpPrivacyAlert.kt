/*
 * Shows a privacy notice panel, inflated from one layout, with a title, a message, a link to a
 * privacy statement and a continue button. onFinishInflate finds the child views, colors the text
 * white, and switches to a light background with black text when the app is not in dark mode.
 * setup, called with the login screen, makes the panel visible and sizes it from the screen width
 * and font scale. 200 ms later, updateLayout checks how many lines the title wrapped to and makes
 * the panel taller when there are more than four.
 */
package com.prilavio.vpsxprint.screens.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFormat
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.session.login.LoginScreen

class HpPrivacyAlert : RelativeLayout {

    /**
     * These references stay null until onFinishInflate has run.
     */
    var title: TextView? = null
    var message: TextView? = null
    private var link: TextView? = null
    var button: Button? = null

    //=================================================================
    constructor(context: Context) : super(context) {
        Log.d("--dev--", "HpPrivacyAlert - init.")
        View.inflate(context, R.layout.hp_privacy_alert, this)
    }
    //=================================================================
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        Log.d("--dev--", "HpPrivacyAlert - init.")
        View.inflate(context, R.layout.hp_privacy_alert, this)
    }
    //=================================================================
    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(R.id.hp_privacy_alert_label)
        title?.setTextColor(Color.WHITE)
        message = findViewById(R.id.hp_privacy_alert_sublabel)
        message?.setTextColor(Color.WHITE)
        button = findViewById(R.id.hp_privacy_continue)
        // Dark mode keeps the white text set just above; the light branch replaces the body
        // background and turns both labels black.
        if (!VxInterface.isDarkMode(VxApplication.getContext())) {
            val layout: RelativeLayout = findViewById(R.id.hp_privacy_alert_body)
            layout.background = ContextCompat.getDrawable(
                VxApplication.getContext(),
                R.drawable.shape_hp_privacy_alert_light)
            title?.setTextColor(Color.BLACK)
            message?.setTextColor(Color.BLACK)
        }
        link = findViewById(R.id.hp_privacy_alert_sublabel_link)
        // The label is built as an HTML anchor so it renders as a link, and its visible text comes
        // from the PrivacyStatement string.
        link?.text = HtmlCompat.fromHtml("<a href=\"https://www.privacy.example/privacy-central.html\">" +
                        context.getString(R.string.PrivacyStatement) +
                        "</a>", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
    //=================================================================
    fun setup(activity: LoginScreen) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        this.visibility = VISIBLE
        val layout = this.layoutParams
        // Starts from a 300 by 500 dp box; the screen-width check below sets the width again.
        layout.height = VxFormat.convertDpToPixels(activity, 300).toInt()
        layout.width = VxFormat.convertDpToPixels(activity, 500).toInt()
        val displayMetrics: DisplayMetrics = activity.getResources().getDisplayMetrics()
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        // Width is capped at 500 dp; narrower screens get their width minus 20 dp, e.g. a 411 dp
        // screen gives 391 dp.
        if (screenWidthDp > 500) {
            layout.width = VxFormat.convertDpToPixels(activity, 500).toInt()
        }
        else {
            layout.width = VxFormat.convertDpToPixels(activity, screenWidthDp.toInt() - 20).toInt()
        }
        // Height scales with the user's font scale and then gains 20 dp. At density 2 and font
        // scale 1.3, 600 px becomes 780 px, plus 40 px, for 820 px.
        layout.height = (layout.height * getResources().getConfiguration().fontScale).toInt() +
                VxFormat.convertDpToPixels(activity, 20).toInt()
        this.layoutParams = layout

        // resize once onto screen
        val handler = Handler(Looper.getMainLooper())
        // The delay lets the title lay out first, so its lineCount reflects the wrapped text
        // instead of the 0 a TextView reports before layout.
        handler.postDelayed(Runnable {
            run {
                updateLayout(activity)
            }
        }, 200)
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    //=================================================================
    private fun updateLayout(activity: LoginScreen) {
        // re-check labels for extra line(s) of text
        val paddingHeightFactor = 5
        var heightFactor: Int
        val baseHeight = 4
        val maxHeightFactor = 6
        // The !! throws if title was not found in onFinishInflate.
        val numlines:Int = title!!.lineCount
        // Titles of four or fewer lines fit the default size, so the size from setup stays.
        if (numlines <= baseHeight) {
            return
        }

        heightFactor = numlines - baseHeight
        // heightFactor counts the lines past four, capped at 6: 7 lines give 3, and 12 lines give
        // 6 instead of 8.
        if (heightFactor > maxHeightFactor) {
            heightFactor = maxHeightFactor
        }

        // The size is rebuilt from the same base as setup instead of growing the current params,
        // so calling this again does not stack extra height.
        val layout = this.layoutParams
        layout.height = VxFormat.convertDpToPixels(activity, 300).toInt()
        layout.width = VxFormat.convertDpToPixels(activity, 500).toInt()
        val displayMetrics: DisplayMetrics = activity.getResources().getDisplayMetrics()
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        if (screenWidthDp > 500) {
            layout.width = VxFormat.convertDpToPixels(activity, 500).toInt()
        }
        else {
            layout.width = VxFormat.convertDpToPixels(activity, screenWidthDp.toInt() - 20).toInt()
        }
        // With 8 lines, heightFactor is 4, so 5 * 4 dp * (8 - 6) = 40dp is added. With 5 or 6 lines
        // the last factor is 0, so nothing is added.
        layout.height +=
            VxFormat.convertDpToPixels(activity, paddingHeightFactor * heightFactor).toInt()*(numlines - maxHeightFactor).coerceAtLeast(0)
        // Font scale and the 20 dp margin are applied after the extra line height is added, so
        // that extra height is scaled as well.
        layout.height = (layout.height * getResources().getConfiguration().fontScale).toInt() +
                VxFormat.convertDpToPixels(activity, 20).toInt()
        this.layoutParams = layout
    }
}

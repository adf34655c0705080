/*
 * Shows a help screen that lists the device's scan extensions and adapts its background and cards
 * to dark or light mode. onCreate sets `activity`, which the resume and pause code depends on.
 * onCreate then initializes the activity and layout, adds a toolbar and fills the extension text
 * from the user session. onResume registers three broadcast receivers and onPause unregisters
 * them, so they are active only while the screen is in the foreground. One of them,
 * `notificationViewReceiver`, passes each "VxNotificationView" broadcast to
 * VxNotificationView.show and keeps the returned view for the next broadcast and for onPause.
 */
package com.prilavio.vpsxprint.screens

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView

class HelpActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; onResume dereferences it with !!, so it must be set before the first
     * resume.
     */
    var activity: Activity? = null
    /**
     * Holds the view last returned by VxNotificationView.show; each later broadcast passes it back
     * in, and onPause hands it to processActivityOnPause.
     */
    var vxNotificationView: VxNotificationView? = null

    var managedConfigReceiver: BroadcastReceiver? = null
    var messageNotifyReceiver: BroadcastReceiver? = null
    /**
     * Created with the activity but registered only between onResume and onPause, for the
     * "VxNotificationView" action.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VxInitialize.initializeActivity(this)
        activity = this
        setContentView(R.layout.activity_help)
        VxInitialize.initializeLayout(this)
        VxInterface.setupToolbar(this, true)

        // get scan Extensions on device

        val tvScanExtensions = findViewById<TextView>(R.id.scan_extensions)
        if (tvScanExtensions != null) {
            val userSession = VxApplication.getUserSession()
            val scanExtensions: ArrayList<String>? = userSession.scanExtensions
            val matches = StringBuilder()
            // Joins the extensions one per line: ["a", "b"] gives "a\nb", because a newline is
            // added before every entry except the first.
            if (scanExtensions != null && scanExtensions.size > 0) {
                for (extension in scanExtensions) {
                    if (matches.isNotEmpty()) {
                        matches.append("\n")
                    }
                    matches.append(extension)
                }
                tvScanExtensions.text = matches
            }
            // The builder is still empty when the list is null or has no entries, so the
            // not-licensed string is shown instead.
            if (matches.isEmpty()) {
                tvScanExtensions.setText(R.string.DeviceNotLicensed)
            }
        }

        // end get scan Extensions

        val viewIds = intArrayOf(R.id.onscreenhelpCard, R.id.signinCard, R.id.documentsListCard, R.id.debugLoggingCard, R.id.securescanCard)
        // In dark mode the layout's own background is left unchanged.
        if (!VxInterface.isDarkMode(this)) {
            val coordinatorLayout = findViewById<FrameLayout>(R.id.coordinatorLayout)
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_light_gray))
        }
        // Each card in viewIds is made black in dark mode and white otherwise; the lookup is used
        // without a null check, so every id must exist in activity_help.
        for (i in viewIds.indices) {
            val cardView = findViewById<CardView>(viewIds[i])
            if (VxInterface.isDarkMode(this.activity)) {
                cardView.setCardBackgroundColor(Color.BLACK)
            } else {
                cardView.setCardBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            this.activity!!,
            notificationViewReceiver,
            IntentFilter("VxNotificationView"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        VxInterface.processActivityOnResume(activity)

        // Stored so that onPause unregisters the same receiver instance.
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity)

    }

    override fun onPause() {
        super.onPause()
        // Releases all three receivers registered in onResume, so each resume and pause cycle
        // registers and releases them once.
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver)
        VxInterface.unregisterReceiver(this.activity, notificationViewReceiver)
        VxInterface.unregisterReceiver(this.activity, managedConfigReceiver)
        VxInterface.processActivityOnPause(this, vxNotificationView)
    }
}

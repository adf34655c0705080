/*
 * Shows a screen that turns debug logging on or off and reflects the saved state in a status view
 * and a pair of start/stop buttons. onCreate builds the layout, runs setup and listens for
 * "SettingsDebugStatusChanged" broadcasts that rerun it. setup calls setupStatus, which reads
 * Config.getDebugLogging, picks the image and label, then calls setupStart or setupStop to reorder
 * the buttons and give one full width and the other zero. startDebugging and stopDebugging save
 * the new flag, animate the hidden button open, and then refresh the status and broadcast a
 * refresh. Receivers for notifications and managed config are registered in onResume and released
 * in onPause.
 */
package com.prilavio.vpsxprint.screens

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivitySettingsDebuggingBinding
import com.prilavio.vpsxprint.screens.views.ButtonTouchAnimation
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView

class SettingsDebugActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsDebuggingBinding

    var activity: Activity? = null
    var toolBar: Toolbar? = null
    var activityName: String? = null

    // Receivers
    var messageNotifyReceiver: BroadcastReceiver? = null
    var managedConfigReceiver: BroadcastReceiver? = null

    // VxNotificationView reference
    var vxNotificationView: VxNotificationView? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the screen is
     * paused and rebuilds the status from Config whenever the flag changes elsewhere.
     */
    var debuggingUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setup()
        }
    }
    /**
     * Stores the view that VxNotificationView.show returns so the next notification and onPause
     * work on the view currently shown.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(
                activity,
                intent,
                vxNotificationView
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsDebuggingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        VxInitialize.initializeActivity(this);
        VxInitialize.initializeLayout(this)

        // onResume and onPause pass this field to the receiver helpers, and onResume dereferences
        // it with !!, so it must be set here before the first resume.
        activity = this

        toolBar = VxInterface.setupToolbar(this, true)
        activityName = javaClass.simpleName

        // Setup
        setup()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // RECEIVER_NOT_EXPORTED keeps other apps from triggering a refresh through this action.
        ContextCompat.registerReceiver(this, debuggingUpdateReceiver, IntentFilter("SettingsDebugStatusChanged"),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Also called from debuggingUpdateReceiver, so every step here must be safe to repeat on an
     * already built layout.
     */
    fun setup() {
        // Light Mode Setting Background
        if (!VxInterface.isDarkMode(this)) {
            binding.coordinatorLayout.setBackgroundColor(resources.getColor(R.color.cell, theme))
        }
        setupStatus()
        binding.createLogButton.setOnTouchListener(ButtonTouchAnimation())
    }

    private fun setupStatus() {
        if (!VxInterface.isDarkMode(this)) {
            // Change Background Colour
            val shape = binding.statusView.background as GradientDrawable
            shape.setColor(ContextCompat.getColor(this, R.color.background_light_gray))

            // Center Image
            binding.statusViewImage.setImageResource(R.drawable.debug)
            binding.statusViewLabel.setTextColor(resources.getColor(R.color.black, theme))
            binding.statusView.invalidate()
        }

        // The saved flag decides everything below: when true, the red icon and the stop button are
        // shown, otherwise the start button is shown.
        if (Config.getDebugLogging()) {
            // Status View
            binding.statusViewImage.setImageResource(R.drawable.debug_red)
            binding.statusViewLabel.setText(getText(R.string.ActivelyDebugging))
            setupStop()
        } else {
            if (!VxInterface.isDarkMode(this)) {
                binding.statusViewImage.setImageResource(R.drawable.debug)
            } else {
                binding.statusViewImage.setImageResource(R.drawable.debug_white)
            }
            binding.statusViewLabel.setText(getText(R.string.DebuggingOff))
            setupStart()

        }
    }

    private fun setupStart() {
        // Removing both buttons and adding stop then start places the start button last, and the
        // width settings below then hide stop by giving it zero width.
        binding.actionButtons.removeView(binding.startButton)
        binding.actionButtons.removeView(binding.stopButton)
        binding.actionButtons.addView(binding.stopButton)
        binding.actionButtons.addView(binding.startButton)

        val startParams = binding.startButton.layoutParams
        startParams.width = binding.actionButtons.layoutParams.width
        val stopParams = binding.stopButton.layoutParams
        stopParams.width = 0
    }

    private fun setupStop() {
        binding.actionButtons.removeView(binding.stopButton)
        binding.actionButtons.removeView(binding.startButton)
        binding.actionButtons.addView(binding.startButton)
        binding.actionButtons.addView(binding.stopButton)

        // Calculate Width
        val stopParams = binding.stopButton.layoutParams
        // The stop button takes the container's own layout width value, whatever it is, and the
        // start button collapses to zero.
        stopParams.width =  binding.actionButtons.layoutParams.width
        val startParams = binding.startButton.layoutParams
        startParams.width = 0
    }

    /**
     * Called for a click on the stop button. The flag is saved before any animation, so a
     * broadcast or recreate during the animation already sees logging off.
     */
    fun stopDebugging(view: View) {
        Config.setDebugLogging(false)
        Config.save(this)

        binding.actionButtons.removeView(binding.startButton)
        binding.actionButtons.removeView(binding.stopButton)
        binding.actionButtons.addView(binding.stopButton)
        binding.actionButtons.addView(binding.startButton)
        val startStopView = binding.startButton
        // The start button grows from its current width, normally 0, to the tapped button's width.
        // For example, with a 300 px stop button it grows from 0 to 300 px over 500 ms, and then
        // the stop button is collapsed.
        animateWidth(startStopView, view.width, onEnd = {

            binding.stopButton.layoutParams.width = 0
            setupStatus()
            sendBroadcast(Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW")
                .setPackage(packageName))
        })
    }

    fun startDebugging(view: View) {
        Config.setDebugLogging(true)
        Config.save(this)
        binding.actionButtons.removeView(binding.stopButton)
        binding.actionButtons.removeView(binding.startButton)
        binding.actionButtons.addView(binding.startButton)
        binding.actionButtons.addView(binding.stopButton)
        val startStopView = binding.stopButton
        // Mirrors stopDebugging: the stop button grows to the tapped start button's width, then
        // the start button is set to zero and setupStatus reorders the buttons for the new state.
        animateWidth(startStopView, view.width, onEnd = {

            binding.startButton.layoutParams.width = 0
            setupStatus()
            sendBroadcast(Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW")
                .setPackage(packageName))
        })
    }

    private fun animateWidth(view: View, targetWidth: Int, onEnd: (() -> Unit)? = null) {
        // The animation starts from the view's current measured width, so a view that is already
        // partly open continues from that width instead of jumping.
        val animator = ValueAnimator.ofInt(view.width, targetWidth)
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val params = view.layoutParams
            params.width = value
            // Assigning the params back, instead of only changing the width field, makes the view
            // lay itself out again on each frame.
            view.layoutParams = params
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()  // ← This runs after animation completes
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Click handler that hands this activity to VxFile, which writes the debug log file.
     */
    fun createDebugLogFile(view: View) {
        VxFile.createDebugLogFile(this)
    }

    override fun onResume() {
        super.onResume()
        // Register
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity)
        // Paired with the unregister in onPause, so this receiver only gets notifications while
        // the screen is in the foreground.
        ContextCompat.registerReceiver(activity!!, notificationViewReceiver, IntentFilter("VxNotificationView"),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        // On Resume
        VxInterface.processActivityOnResume(activity)

        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity)
    }

    override fun onPause() {
        super.onPause()

        // Unregister
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver)
        // Releases every receiver that onResume registered, so each resume and pause cycle leaves
        // no registration behind.
        VxInterface.unregisterReceiver(activity, notificationViewReceiver)
        VxInterface.unregisterReceiver(activity, managedConfigReceiver)

        // On Pause
        VxInterface.processActivityOnPause(this, vxNotificationView)
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, while the activity is still a valid
        // context for it.
        unregisterReceiver(debuggingUpdateReceiver)
        super.onDestroy()
    }
}

/*
 * Runs the guest sign-in screen and routes the user to the screen that fits the current state. On
 * create it inflates the layout and sends an already active session to an import prompt or closes
 * the screen. Otherwise it fills the fixed guest id from Config and may start login straight away.
 * Login first rejects an expired guest, then issues a GuestLogon request and, on success, a
 * chained MxSystemInfo request, and finally broadcasts that logon completed. A shared handler,
 * runnable and in-progress flag time out each request stage; both response callbacks clear that
 * timeout before acting on the result.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginGuestBinding
import com.prilavio.vpsxprint.requests.GuestLogon
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.screens.views.LoadingIndicator
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Gateway
import com.prilavio.vpsxprint.session.Guest
import com.prilavio.vpsxprint.session.MxSystemInfo
import com.prilavio.vpsxprint.session.UserSession

class LoginGuestActivity : LoginScreen() {

    companion object {
        /**
         * Applies to each request stage separately, because the timeout is restarted before the
         * MxSystemInfo request.
         */
        private const val LOGIN_TIMEOUT_MS = 30000L // 30 seconds
    }

    private lateinit var binding: ActivityLoginGuestBinding
    /**
     * The handler and runnable are non-null only between startLoginTimeout and clearLoginTimeout.
     */
    private var loginTimeoutHandler: Handler? = null
    private var loginTimeoutRunnable: Runnable? = null
    /**
     * Read by the timeout runnable, so a runnable that fires after the timeout was cleared does
     * nothing.
     */
    private var isLoginInProgress = false

    /** onCreate() */
    override fun onCreate(savedInstanceState: Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        super.onCreate(savedInstanceState)

        // bind
        binding = ActivityLoginGuestBinding.inflate(layoutInflater)
        // The binding must be assigned before setup, which reads its views.
        setContentView(binding.root)

        // setup
        VxInitialize.initializeLayout(this)
        binding.loginHeader.setImage(R.drawable.group)
        setup()

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * setup()
     */
    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        super.setup(binding.viewLayout)

        // guest id is not editable
        binding.guestId.isEnabled = false

        // login routing
        if (UserSession.isActive) {
            val loginRouting = VxApplication.getUserSession().loginRouting
            // With an active session, a pending print document leads to the import prompt, and
            // otherwise the screen closes. The import branch returns without the exit trace.
            if (loginRouting?.printDocument != null) {
                importPrompt()
                return
            } else {
                finish()
                VxTrace.issue(VxTrace.Type.EXIT)
                return
            }
        } else {
            // guest id
            binding.guestId.setText(Config.getGuestId())

            if (LoginRouting.getAutoLogin()) {
                // The view argument is not used by login, so null is passed for an automatic
                // login.
                login(null)
            }
        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }


    //
    // help
    //
    override fun helpTapped(view: View) {
        super.helpTapped(view)

        // guest id
        val xy = intArrayOf(0, 0)
        binding.guestId.getLocationOnScreen(xy)
        var x = xy[0]
        // The tag anchor moves right by a fifth of the field width and up by one field height. For
        // example, a field at (100, 800) that is 500 wide and 60 high gives the point (200, 740).
        x += (binding.guestId.width / 5)
        var y = xy[1]
        y -= binding.guestId.height

        // Four tags are shown in a chain. Each stays 2000 ms, and its callback then shows the next
        // one. The chain reuses the same xy array and reassigns the captured x and y.
        HelpTag.displayHelp(
            activity as Context,
            getString(R.string.RegisteredGuest), binding.screenLayout,
            Point(x, y),
            HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000, {
                // login button
                binding.loginButton.getLocationOnScreen(xy)
                x = xy[0]
                x += (binding.loginButton.width / 3)
                y = xy[1] - binding.loginButton.height
                HelpTag.displayHelp(
                    activity as Context,
                    getString(R.string.TapToSignin), binding.screenLayout,
                    Point(x, y),
                    HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000, {
                        // change user
                        binding.changeUser.getLocationOnScreen(xy)
                        x = xy[0]
                        x += (binding.changeUser.width / 4)
                        y = xy[1] - binding.changeUser.height
                        HelpTag.displayHelp(
                            activity as Context,
                            getString(R.string.TapToChangeUser),
                            binding.screenLayout, Point(x, y),
                            HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000,
                            {
                                // main menu
                                binding.cancelButton.getLocationOnScreen(xy)
                                x = xy[0]
                                x += (binding.cancelButton.width / 3)
                                y = xy[1] - binding.cancelButton.height
                                HelpTag.displayHelp(
                                    activity as Context,
                                    getString(R.string.TapMainMenu),
                                    binding.screenLayout, Point(x, y),
                                    HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                                    2000, null
                                )
                            })
                    })
            })
    }

    /**
     * login()
     * @param view
     */
    fun login(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        // loading
        val loadingIndicator: LoadingIndicator? = loadingIndicator
        // The indicator is shown before the expiry check, so it is already up if the expiry dialog
        // appears.
        loadingIndicator?.show(resources.getString(R.string.EstablishingSession))

        // Check if guest access has expired
        val guestExpireDate = Config.getGuestExpireDate()
        // An empty or missing expiry date skips the check entirely.
        if (!android.text.TextUtils.isEmpty(guestExpireDate)) {
            try {
                // Parse the expire date (ISO 8601 format: "2028-08-07T00:00:00.000")
                val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                // The pattern has no zone field, so the stored text is read as UTC.
                dateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
                // A parse failure throws and is caught below, so login goes on as if the date were
                // absent.
                val expireDate: java.util.Date = dateFormat.parse(guestExpireDate)
                val currentDate = java.util.Date()
                
                // Access expires only strictly after the stored instant; being exactly equal still
                // allows login.
                if (currentDate.after(expireDate)) {
                    // Guest expired, show dialog
                    com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                        .setTitle(getString(R.string.GuestExpired))
                        .setMessage(getString(R.string.RegisterAgain))
                        .setPositiveButton(getString(R.string.Register)) { dialog, which ->
                            // Clear cached registration and go to ID creation
                            val guestId = Config.getGuestId()
                            Guest.clearAccess(this)
                            Gateway.clearAccess(this)
                            Config.setGuestId(guestId)
                            Config.save(this)
                            showGuestRegistration()
                        }
                        .setNegativeButton(getString(R.string.Cancel)) { dialog, which ->
                            // Clear data and go to connect screen
                            Guest.clearAccess(this)
                            Gateway.clearAccess(this)
                            showConnect()
                        }
                        .setCancelable(false)
                        .show()
                    return
                }
            } catch (e: Exception) {
                // If we can't parse the date, continue with normal login
            }
        }

        // Set up timeout
        startLoginTimeout()

        // login
        val vxRequest = VxRequest(GuestLogon())
        // The request object is the GuestLogon created in the line above, so this cast matches it.
        val guestLogon = vxRequest.requestObject as GuestLogon
        guestLogon.guestId = Config.getGuestId()
        // Clearing first keeps a late timeout from also redirecting after a response has arrived.
        vxRequest.requestResponseCallback = RequestResponseCallback { vxRequest, response ->
            clearLoginTimeout()
            // An HTTP 500 status is checked before any XML fault.
            if (vxRequest.vxHttp.httpStatusCode == 500) {
                var error = "500 : Gateway Error processing request"
                try {
                    val response = vxRequest.vxHttp.responseString
                    // show at most the first 100 characters of the response
                    error = "500 : " + response.take(100)
                } catch (e: java.lang.Exception) {
                    Log.d("--cmw--", e.toString())
                }
                // notification
                VxNotificationView.post(getString(R.string.Error), error)

                // reset failed auto login param
                LoginRouting.setAutoLogin(false)
                showGuestLogin()

                // hide loading
                val loadingIndicator = loadingIndicator
                loadingIndicator?.hide()
            } else if (vxRequest.vxHttp.xmlParser.vxFaultItem != null &&
                !android.text.TextUtils.isEmpty(vxRequest.vxHttp.xmlParser.vxFaultItem.faultString)
            ) {

                vxRequest.vxHttp.xmlParser.vxFaultItem?.let {
                    // Check if guest is not registered
                    if (it.faultString.contains("IS NOT A REGISTERED GUEST")) {
                        // Show dialog prompting user to register again
                        com.google.android.material.dialog.MaterialAlertDialogBuilder(this@LoginGuestActivity)
                            .setTitle(getString(R.string.GuestNotRegistered))
                            .setMessage(getString(R.string.RegisterAgain))
                            .setPositiveButton(getString(R.string.Register)) { dialog, which ->
                                // Clear cached registration and go to ID creation
                                val guestId = Config.getGuestId()
                                Guest.clearAccess(this@LoginGuestActivity)
                                Gateway.clearAccess(this@LoginGuestActivity)
                                Config.setGuestId(guestId)
                                Config.save(this@LoginGuestActivity)
                                showGuestRegistration()
                            }
                            .setNegativeButton(getString(R.string.Cancel)) { dialog, which ->
                                // Clear data and go to connect screen
                                Guest.clearAccess(this@LoginGuestActivity)
                                Gateway.clearAccess(this@LoginGuestActivity)
                                showConnect()
                            }
                            .setCancelable(false)
                            .show()
                        
                        // Remove notification bar
                        val vxNotificationView: VxNotificationView? = vxNotificationView
                        // The dialog replaces the notification bar, so the bar is hidden.
                        vxNotificationView?.hideNotificationView()
                    } else {
                        // otherwise, show a normal error
                        VxNotificationView.post(getString(R.string.Error), it.faultString)
                        LoginRouting.setAutoLogin(false)
                        showGuestLogin()
                    }
                }

                // hide loading
                loadingIndicator?.hide()
            } else {
                // logon succeeded
                val loadingIndicator = loadingIndicator
                // Reaching this branch means there was neither a 500 status nor a non-empty fault.
                loadingIndicator?.show(resources.getString(R.string.UpdatingSettings))

                // Set up timeout for MxSystemInfo request as well
                startLoginTimeout()

                // system information
                val vxRequest = VxRequest(MxSystemInfo())
                // This callback does not inspect the response: it hides the indicator and
                // broadcasts completion in every case.
                vxRequest.requestResponseCallback = RequestResponseCallback { request, response ->
                    clearLoginTimeout()
                    
                    // hide loading
                    val loadingIndicator = loadingIndicator
                    loadingIndicator?.hide()

                    // notify logon completed
                    val vxApplicationContext = VxApplication.getContext()
                    // setPackage limits delivery of the broadcast to receivers in this app's own
                    // package.
                    vxApplicationContext.sendBroadcast(
                        Intent("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED").setPackage(
                            vxApplicationContext.packageName
                        )
                    )
                }
                // If the second request cannot be issued, its timeout is cleared and the indicator
                // hidden, with no redirect.
                if (!vxRequest.issue()) {
                    clearLoginTimeout()
                    loadingIndicator?.hide()
                }
            }
        }
        // If the logon request cannot be issued at all, the user goes straight to the connect
        // screen.
        if (!vxRequest.issue()) {
            clearLoginTimeout()
            showConnect()
        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * startLoginTimeout()
     * Sets up a timeout for the login process
     */
    private fun startLoginTimeout() {
        // Clearing first leaves at most one pending runnable, even when this is called twice in
        // one login.
        clearLoginTimeout() // Clear any existing timeout
        isLoginInProgress = true
        
        loginTimeoutHandler = Handler(Looper.getMainLooper())
        loginTimeoutRunnable = Runnable {
            // The flag check stops the runnable from acting once a response has already cleared
            // the login.
            if (isLoginInProgress) {
                VxTrace.issue(VxTrace.Type.LOCATION, "Guest login timeout occurred")
                
                // Hide loading indicator
                val loadingIndicator = loadingIndicator
                loadingIndicator?.hide()
                
                // Show error notification
                VxNotificationView.post(
                    getString(R.string.Error),
                    getString(R.string.RequestTimeout)
                )
                
                // Clear cache and redirect to connect screen
                Guest.clearAccess(this)
                Gateway.clearAccess(this)
                showConnect()
                
                isLoginInProgress = false
            }
        }
        
        // The runnable is posted on the main looper, so it runs on the UI thread with the response
        // handling.
        loginTimeoutHandler?.postDelayed(loginTimeoutRunnable!!, LOGIN_TIMEOUT_MS)
    }

    /**
     * clearLoginTimeout()
     * Clears the login timeout handler
     */
    private fun clearLoginTimeout() {
        // The flag is reset even when no timeout is pending, so a stale runnable cannot act.
        isLoginInProgress = false
        loginTimeoutRunnable?.let { runnable ->
            loginTimeoutHandler?.removeCallbacks(runnable)
        }
        // Dropping both references lets the next startLoginTimeout create fresh ones.
        loginTimeoutHandler = null
        loginTimeoutRunnable = null
    }

    /**
     * onDestroy()
     */
    override fun onDestroy() {
        // The pending timeout is removed so it cannot post UI changes to a destroyed activity.
        clearLoginTimeout()
        super.onDestroy()
    }
}

/*
 * Base login activity shared by the login screens: it sizes the login form, moves between login
 * steps by starting sibling activities, and runs gateway logon with access-token refresh. Two
 * broadcast receivers are registered in onResume and unregistered in onPause, so logon-completed
 * and notification broadcasts are handled only while the screen is in front. After logon, a
 * document pending in the session's loginRouting is sent to print or scan through importPrompt;
 * otherwise the screen finishes, and finish opens the main menu when no document is pending.
 * issueGatewayLogin and issueRefreshAccessToken call each other: a rejected logon clears the
 * access token and refreshes it, a successful refresh retries logon, and a failed refresh clears
 * guest and gateway access and returns to the connect screen.
 */
package com.prilavio.vpsxprint.session.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFormat
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxInterfaceProcessing
import com.prilavio.vpsxprint.VxManaged
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import com.prilavio.vpsxprint.requests.GatewayLogon
import com.prilavio.vpsxprint.requests.GatewayRefreshAccessToken
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.screens.views.LoadingIndicator
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Gateway
import com.prilavio.vpsxprint.session.Guest
import com.prilavio.vpsxprint.session.MxSystemInfo
import com.prilavio.vpsxprint.session.UserSession

/**
 * Subclasses call setup after setting their content view; until then loadingIndicator and infoView
 * stay null, and the null-safe calls on them do nothing.
 */
open class LoginScreen : AppCompatActivity(), HelpInterface {
    var infoView: LoginInfoView? = null
    var vxNotificationView: VxNotificationView? = null
    /**
     * Holds this activity from onCreate on; notificationViewReceiver passes it to
     * VxNotificationView.show as the host.
     */
    var activity: Activity? = null
    var loadingIndicator: LoadingIndicator? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        VxTrace.issue(VxTrace.Type.ENTRY)
        activity = this
        VxInitialize.initializeActivity(this)
        // Uses the same fade animations that finish applies, so entering and leaving the login
        // screens look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * findViewById only finds login_info_view once the content view is set, so this must run after
     * setContentView.
     */
    fun setup(layout: LinearLayout?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        loadingIndicator = LoadingIndicator(this)
        infoView = findViewById(R.id.login_info_view)
        setupLayoutWidth(layout)
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * The layout must be non-null and must carry LinearLayout.LayoutParams, or the cast below
     * throws. The width is capped at 500 dp and otherwise leaves a 40 dp margin: a 1080 px screen
     * at density 3.0 is 360 dp wide, so the form gets 320 dp; a 1600 px screen at density 2.0 is
     * 800 dp wide, so the form gets 500 dp.
     */
    private fun setupLayoutWidth(layout: LinearLayout?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val params = layout?.layoutParams as LinearLayout.LayoutParams
        params.width = VxFormat.convertDpToPixels(this, 600).toInt()
        val displayMetrics = resources.displayMetrics
        // Screen width in dp is pixels divided by density, for example 1080 / 3.0 = 360.
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        if (dpWidth > 500) {
            params.width = VxFormat.convertDpToPixels(this, 500).toInt()
        } else {
            params.width = VxFormat.convertDpToPixels(this, dpWidth.toInt() - 40).toInt()
        }
        layout.layoutParams = params
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Guest login is offered only when VxManaged.isUserid and VxManaged.isPassword both return
     * false. In that case the session's logon options decide, and missing options count as false.
     */
    open fun isGuestAvailable(): Boolean {
        if ((!VxManaged.isUserid(this)) &&
            (!VxManaged.isPassword(this))
        ) {
            return VxApplication.getUserSession().logonOptions?.guestAvailable ?: false
        }
        return false
    }

    fun refresh() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        loadingIndicator?.hide()
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Click handler for the main layout; it only issues trace entries.
     */
    fun mainLayoutTapped(view: View) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    fun showConnect() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginConnectActivity::class.java)
        // With CLEAR_TOP, if the connect activity is already in the task, the activities above it
        // are closed rather than a second copy being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun showCredentialsLayout() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginCredentialsActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the task before the credentials screen starts,
        // so Back cannot return to earlier login screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun showGateway() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginGatewayActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun showGuestLogin() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginGuestActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun showGuestRegistration() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginGuestRegActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun showGuestAuthentication() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        val intent = Intent(this, LoginGuestAuthActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Reacts to the logon-completed broadcast sent at the end of issueGatewayLogin. With a pending
     * document the user is asked where to send it; without one, finish opens the main menu.
     */
    var logonReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val loginRouting = VxApplication.getUserSession().loginRouting
            if (loginRouting?.printDocument != null) {
                importPrompt()
            } else {
                finish()
            }
        }
    }

    /**
     * Shows the notification carried by the broadcast intent. The returned view is kept and passed
     * back on the next broadcast.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadingIndicator?.hide()
            vxNotificationView =
                VxNotificationView.show(activity, intent, vxNotificationView)
            VxApplication.getCurrentConnectionStatus()
        }
    }

    /**
     * Chooses print or scan for the pending document. Printing is used directly when secure scan
     * is unlicensed or disabled. When Config's import prompt is "print", the document prints. When
     * it is "scan", the document is scanned if its extension is allowed; otherwise a dialog offers
     * only Print or Cancel. For any other prompt value, a document whose extension is not allowed
     * prints directly, and an allowed one gets a Print/Scan/Cancel dialog. Example: with
     * extensions pdf and jpg, an empty prompt and a docx file, extensionAllowed stays false and
     * routeToPrint runs.
     */
    open fun importPrompt() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val loginRouting = VxApplication.getUserSession().loginRouting
        val secureScan = VxApplication.getSecureScan()
        if (secureScan.licensed && !secureScan.licenseDisabled) {
            val scanExtensions = VxApplication.getUserSession()
                .scanExtensions
            // Without configured scan extensions the document is not offered for scanning
            var extensionAllowed = false
            // A null or empty extension list leaves extensionAllowed false, so in that case
            // scanning is never offered.
            if (scanExtensions != null) {
                if (scanExtensions.isNotEmpty()) {
                    val ext = loginRouting?.printDocument?.getExtension()
                    extensionAllowed = scanExtensions.contains(ext)
                }
            }
            val importPrompt = Config.getImportPrompt()
            if (importPrompt != null && importPrompt.isNotEmpty()) {
                // Text matching ignores case, so "PRINT" and "Scan" are accepted as well.
                if (importPrompt.equals("print", ignoreCase = true)) {
                    routeToPrint()
                    VxTrace.issue(
                        VxTrace.Type.EXIT
                    )
                    return
                } else if (importPrompt.equals("scan", ignoreCase = true)) {
                    if (!extensionAllowed) {
                        val msg = String.format(
                            "%s\n\n%s: %s",
                            getString(R.string.FileErrorScan),
                            getString(R.string.Error), getString(R.string.InvalidFileExtension)
                        )
                        MaterialAlertDialogBuilder(this)
                            .setTitle(getString(R.string.RouteToPrint))
                            .setMessage(msg)
                            .setPositiveButton(
                                getString(R.string.Print)
                            ) { dialog, which -> routeToPrint() }
                            .setNeutralButton(getString(R.string.Cancel)
                            ) { dialog, which ->
                                loginRouting?.printDocument = null
                                finish()
                            }
                            .setCancelable(false)
                            .show()
                        return
                    } else {
                        routeToScan()
                        VxTrace.issue(
                            VxTrace.Type.EXIT
                        )
                        return
                    }
                }
            }
            if (!extensionAllowed) {
                routeToPrint()
                VxTrace.issue(
                    VxTrace.Type.EXIT
                )
                return
            }
            // The dialog cannot be dismissed by tapping outside it, so the user must pick Print,
            // Scan or Cancel.
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.PrintOrScan))
                .setMessage(getString(R.string.PrintOrScanDocument))
                .setPositiveButton(
                    getString(R.string.Print)
                ) { dialog, which -> routeToPrint() }
                .setNegativeButton(getString(R.string.Scan)) { dialog, which -> routeToScan() }
                .setNeutralButton(getString(R.string.Cancel)) { dialog, which ->
                    loginRouting?.printDocument = null
                    finish()
                }
                .setCancelable(false)
                .show()
        } else {
            routeToPrint()
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * The document is cleared after the hand-off, so it is not offered again and a later finish
     * opens the main menu.
     */
    open fun routeToPrint() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        VxInterfaceProcessing.routeToPrint(this)
        val loginRouting = VxApplication.getUserSession().loginRouting
        loginRouting?.printDocument = null
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Unlike importPrompt, a null or empty extension list here allows scanning; the extension is
     * rejected only when the list is non-empty and does not contain it.
     */
    open fun routeToScan() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val loginRouting = VxApplication.getUserSession().loginRouting
        var extensionAllowed = true

        val scanExtensions = VxApplication.getUserSession()
            .scanExtensions
        if (scanExtensions != null) {
            if (scanExtensions.isNotEmpty()) {
                val ext = loginRouting?.printDocument?.getExtension()
                extensionAllowed = scanExtensions.contains(ext)
            }
        }
        if (!extensionAllowed) {
            // A rejected extension keeps the pending document and only posts a notification; no
            // routing takes place.
            VxNotificationView.post(
                getString(
                    R.string.InvalidFileExtension
                ), null
            )
        } else {
            VxInterfaceProcessing.routeToScan(this)
            loginRouting?.printDocument = null
            VxTrace.issue(VxTrace.Type.EXIT)
        }
    }

    /**
     * Asks for confirmation before signing the guest out. Continue clears guest and gateway access
     * and returns to the connect screen; Cancel leaves everything unchanged.
     */
    open fun changeGuestId(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.ChangeUser))
            .setMessage(getString(R.string.UnregisterEmailConfirm))
            .setPositiveButton(getString(R.string.Continue),
                DialogInterface.OnClickListener { dialog, which ->
                    Guest.clearAccess(this)
                    Gateway.clearAccess(this)
                    showConnect()
                })
            .setNegativeButton(getString(R.string.Cancel), null)
            .setCancelable(false)
            .show()
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    override fun onResume() {
        super.onResume()
        VxTrace.issue(VxTrace.Type.ENTRY)
        VxInterface.processActivityOnResume(this)
        val messageLayout : RelativeLayout = findViewById(R.id.message_view)
        // The message view is hidden again on each resume, so a notification from an earlier visit
        // does not stay on screen.
        messageLayout.visibility = View.INVISIBLE
        // Receivers are not exported, so only broadcasts from this app arrive; the logon-completed
        // intent sets this app's package for that reason.
        ContextCompat.registerReceiver(
            this,
            this.logonReceiver,
            IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            this.notificationViewReceiver,
            IntentFilter("VxNotificationView"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // The info view is set up again on each resume.
        infoView?.setup(this)
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Unregisters both receivers that onResume registered, so neither runs while the screen is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        VxTrace.issue(VxTrace.Type.ENTRY)
        VxInterface.unregisterReceiver(this, logonReceiver)
        VxInterface.unregisterReceiver(this, notificationViewReceiver)
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Sends the gateway logon request and sorts the result into retry, refresh, sign-out or
     * success. On success with an active session, it fetches system info and then broadcasts
     * logon-completed to logonReceiver.
     */
    fun issueGatewayLogin() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        loadingIndicator?.show(getString(R.string.EstablishingSession))
        val request = VxRequest(GatewayLogon())
        request.requestResponseCallback = RequestResponseCallback { vxRequest, response ->
            loadingIndicator?.hide()
            var refreshToken = false
            if (vxRequest.requestObject != null) {
                val gatewayLogon =
                    vxRequest.requestObject as GatewayLogon
                val httpStatus = gatewayLogon.httpStatus
                if (httpStatus != null) {
                    // HTTP 400 or 401 is treated as a rejected token and sends the flow to the
                    // refresh path below.
                    if (httpStatus.equals("400", ignoreCase = true) || httpStatus.equals("401", ignoreCase = true)) {
                        refreshToken = true
                    } else if (httpStatus.length > 0) {
                        loadingIndicator?.hide()
                        Config.setAccessToken("")
                        Config.save(this)
                        return@RequestResponseCallback
                    }
                }
            }
            // A fault in the parsed reply with a non-empty fault string also clears the token and
            // tries a refresh.
            if (!refreshToken
                && vxRequest.vxHttp.xmlParser.vxFaultItem != null
            ) {
                val faultString =
                    vxRequest.vxHttp.xmlParser.vxFaultItem.faultString
                if (faultString.length > 0) {
                    Config.setAccessToken("")
                    Config.save(this)
                    issueRefreshAccessToken()
                    return@RequestResponseCallback
                }
            }
            if (refreshToken) {
                loadingIndicator?.hide()
                // A stored refresh token means the rejected access token is dropped and a refresh
                // is tried; issueRefreshAccessToken calls this method again when the refresh
                // succeeds.
                if (!TextUtils.isEmpty(Config.getRefreshToken())) {
                    Config.setAccessToken("")
                    Config.save(this)
                    issueRefreshAccessToken()
                    return@RequestResponseCallback
                } else {
                    // If there is no refresh token, issueRefreshAccessToken only clears guest and
                    // gateway access and sends no request; both branches return to the connect screen.
                    if (VxApplication.accessTokenValid) {
                        Guest.clearAccess(this)
                        Gateway.clearAccess(this)
                        showConnect()
                        VxNotificationView.post(
                            getString(
                                R.string.AuthenticationError
                            ),
                            getString(R.string.AuthFailed)
                        )
                        return@RequestResponseCallback
                    } else {
                        Config.setAccessToken("")
                        Config.save(this)
                        issueRefreshAccessToken()
                        showConnect()
                        VxNotificationView.post(
                            getString(R.string.AuthenticationError),
                            getString(R.string.AuthFailed)
                        )
                        return@RequestResponseCallback
                    }
                }
            }
            // The logon-completed broadcast is sent only after the MxSystemInfo reply, so
            // logonReceiver runs once settings are updated.
            if (UserSession.isActive) {
                loadingIndicator?.show(resources.getString(R.string.UpdatingSettings))
                val request = VxRequest(MxSystemInfo())
                request.requestResponseCallback = RequestResponseCallback { _, _ ->
                    loadingIndicator?.hide()
                    val context = VxApplication.getContext()
                    val intent = Intent("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED")
                    intent.setPackage(context.packageName)
                    context.sendBroadcast(intent)
                }
                // If the system-info request cannot be issued, the indicator is hidden and no
                // broadcast is sent.
                if (!request.issue()) loadingIndicator?.hide()
            } else {
                // An inactive session after logon is only reported with the HTTP status code; the
                // screen stays where it is.
                val errorStr = "LoginScreen - GatewayLogin - vxRequest.vxHttp.httpStatusCode -> " + vxRequest.vxHttp.httpStatusCode
                Message.issue(errorStr)
            }
        }
        // A logon request that cannot be issued sends the user back to the connect screen.
        if (!request.issue()) {
            showConnect()
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }


    /**
     * Exchanges the stored refresh token for a new access token and then retries gateway logon.
     * Without a refresh token, it clears guest and gateway access and sends nothing, without
     * changing screens.
     */
    private fun issueRefreshAccessToken() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val callback: RequestResponseCallback =
            RequestResponseCallback { vxRequest, response ->
                var returnCode = 0
                // returnCode stays 0 when there is no HTTP response, so only a real 400 or 401
                // reply counts as rejection below.
                if (vxRequest.vxHttp.httpResponse != null) returnCode =
                    vxRequest.vxHttp.httpStatusCode
                // The flag is set before checking the reply and set back to false on the failure
                // path, so it ends true only when logon is retried.
                VxApplication.accessTokenValid = true
                // Success needs no fault item, or a fault item whose string and type are both
                // empty, and in addition no HTTP error and a status other than 400 or 401.
                if (response?.vxFaultItem == null || TextUtils.isEmpty(response.vxFaultItem.faultString) && TextUtils.isEmpty(
                        response.vxFaultItem.faultType
                    )
                ) {
                    // Make sure no http fault
                    val refresh = vxRequest.requestObject as GatewayRefreshAccessToken
                    if (TextUtils.isEmpty(refresh.httpError) && returnCode != 400 && returnCode != 401) {
                        issueGatewayLogin()
                        return@RequestResponseCallback
                    }
                }
                // Failure signs the user out of guest and gateway, returns to the connect screen
                // and posts an authentication error.
                VxApplication.accessTokenValid = false
                Guest.clearAccess(VxApplication.getContext())
                Gateway.clearAccess(VxApplication.getContext())
                showConnect()
                VxNotificationView.post(
                    getString(R.string.AuthenticationError),
                    getString(R.string.AuthFailed)
                )
            }
        val request = VxRequest(GatewayRefreshAccessToken())
        val refresh = request.requestObject as GatewayRefreshAccessToken
        // The refresh token is read from Config for each call, so clearing it elsewhere stops
        // further refresh attempts.
        refresh.refreshToken = Config.getRefreshToken()
        val refreshToken = refresh.refreshToken
        if (refreshToken == null || refreshToken.isEmpty()) {
            Guest.clearAccess(VxApplication.getContext())
            Gateway.clearAccess(VxApplication.getContext())
            VxTrace.issue(VxTrace.Type.EXIT)
        } else {
            request.requestResponseCallback = callback
            // If the refresh request cannot be issued, the user is sent back to the connect
            // screen.
            if (!request.issue()) {
                showConnect()
            }
            VxTrace.issue(VxTrace.Type.EXIT)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up button closes this screen through finish, which may open the main menu.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Screens that offer help override this handler; here it has no effect.
     */
    override fun helpTapped(view: View) {
        // Default to doing nothing
    }

    /**
     * Drops the pending document, resets system info and the user session, then finishes. Because
     * the document is cleared first, finish opens the main menu.
     */
    open fun cancel(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val loginRouting = VxApplication.getUserSession().loginRouting
        loginRouting?.printDocument = null
        VxApplication.getUserSession()
            .mxSysInfo
            .reset(this)
        VxApplication.getUserSession().resetSession()
        finish()
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Opens the main menu only when no document is pending, then clears any document. In every
     * case finish leaves loginRouting without a document.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        VxTrace.issue(VxTrace.Type.ENTRY)
        val loginRouting = VxApplication.getUserSession().loginRouting
        if (loginRouting?.printDocument == null) {
            VxInterfaceProcessing.routeToMainMenu(this)
        }
        loginRouting?.printDocument = null
        VxTrace.issue(VxTrace.Type.EXIT)
    }
}

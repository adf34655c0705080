/*
 * Runs the login screen where the user enters or scans a connector URL, saves it, and sends a
 * logon-options request whose result decides which login screen comes next. onCreate reads launch
 * extras and calls setup(), which disables the buttons until the privacy alert is accepted.
 * connect() may then start at once, or onResume() may start it through auto-login or an incoming
 * link. Links are read once per activity instance: a 'route' link fills the session's UrlRouting
 * and connects, while a gateway redirect exchanges its code for an access token or continues guest
 * authentication with its verifyCode. State is shared through the user session, LoginRouting and
 * persisted Config, and a certificate-error receiver is registered only between onResume and
 * onPause.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxInterfaceProcessing
import com.prilavio.vpsxprint.VxManaged
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginConnectBinding
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.requests.GatewayDiscovery
import com.prilavio.vpsxprint.requests.GatewayGetAccessToken
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.QRCodeActivity
import com.prilavio.vpsxprint.screens.views.DrawableClickListener
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Gateway
import com.prilavio.vpsxprint.session.Guest
import com.prilavio.vpsxprint.session.LogonOptions
import com.prilavio.vpsxprint.session.UrlRouting
import com.prilavio.vpsxprint.session.UserSession
import java.net.HttpURLConnection

class LoginConnectActivity : LoginScreen() {
    
    /**
     * Assigned in onCreate before setup() or any listener uses it; every other method assumes it
     * is already initialized.
     */
    private lateinit var binding    : ActivityLoginConnectBinding
    
    /**
     * True when launched with the AutoConnect extra. It lets onCreate connect at once and stops
     * onResume from connecting a second time. onPause clears it, so later resumes can auto-login
     * through the shared LoginRouting flag.
     */
    private var autoLogin = false
    // Set once the launch link has been read, so a later resume does not replay it.
    private var linkHandled = false
    
    override fun onCreate(saveInstanceState: Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        super.onCreate(saveInstanceState)
        
        binding = ActivityLoginConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        VxInitialize.initializeLayout(this)
        
        /* ----
         * Images, etc.
         * ---- */
        binding.loginHeader.setImage(R.drawable.nodes_blue)
        
        try {
            // A missing extra yields false, and the empty catch keeps a malformed extra from
            // aborting onCreate.
            autoLogin = intent.getBooleanExtra("AutoConnect",   false)
        }
        catch (e: Exception) { }
        
        val loginRouting   = VxApplication.getUserSession().loginRouting
        try {
            // When loginRouting is null, neither the document nor the copy count is stored; the
            // copy count defaults to 1 when the extra is absent.
            loginRouting?.printDocument         = intent.getParcelableExtra<VxDocument>("mxDocument")
            loginRouting?.printCopies           = intent.getIntExtra("printCopies",     1)
        }
        catch (e: Exception) { }
        
        // setup() must run before the connect call below, because connect reads the URL field that
        // setup fills from Config.
        setup()
        
        /* ----
         * Connect immediately when launched with the 'AutoConnect' extra.
         * ---              */
        if (autoLogin && Config.getHpPrivacyAlert() == true) {
            // This runs after setup(). It depends on the launch extra and the accepted privacy
            // alert, not on LoginRouting.autoLogin.
            connect(null)
        }
        
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    
    //----
    //  SETUP
    //----
    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        
        super.setup(binding.viewLayout)
        
        infoView?.title?.setText(resources.getString(R.string.ConnectToPrint))
        
        // Prefills the field with the saved URL; connect() later compares the edited text against
        // this same saved value to decide whether stored access must be cleared.
        binding.mobileConnectorUrl.setText( Config.getMobileConnectorURL() )
        
        // When the URL is not managed, the field stays editable, and tapping its right-hand
        // drawable opens the QR scanner in MX_URL mode; the scanQrCode launcher handles the
        // result.
        if (! VxManaged.isUrl(this)) {
            binding.mobileConnectorUrl.isEnabled = true
            binding.mobileConnectorUrl.setDrawableClickListener { target ->
                if (target == DrawableClickListener.DrawablePosition.RIGHT) {
                    val intent = Intent(this@LoginConnectActivity, QRCodeActivity::class.java)
                    intent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.MX_URL.ordinal)
                    scanQrCode.launch(intent)
                }
            }
        }
        else {
            Message.issue("LoginActivity : showCredentialsLayout : MX URL is managed")
            // A managed URL cannot be edited, and removing every compound drawable also removes
            // the QR icon, so no scan can overwrite it.
            binding.mobileConnectorUrl.isEnabled = false
            binding.mobileConnectorUrl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        
        /* ----
         * HP Privacy Alert Message
         *
         * - Until the user hides this alert, the screen is dimmed, the buttons
         *   are disabled and auto login is suppressed.
         * ---          */
        if (Config.getHpPrivacyAlert() == false) {
            binding.hpPrivacyAlert.setup(this)
            // Turning the shared auto-login flag off keeps onResume from connecting on its own.
            // hideHpPrivacy does not turn the flag back on; only a successful gateway token
            // exchange does.
            LoginRouting.setAutoLogin(false)
            binding.loginHeader.alpha   = 0.5f
            binding.viewLayout.alpha    = 0.5f
            binding.connectButton.isEnabled = false
            binding.cancelButton.isEnabled  = false
        }
        else {
            // With the alert already accepted, this restores full opacity, enables both buttons
            // and saves Config again.
            hideHpPrivacy(null)
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    
    //----
    //  HELP TAGS
    //----
    override fun helpTapped(view: View) {
        super.helpTapped(view)
        
        // No help tags are shown while the privacy alert is on screen.
        if (binding.hpPrivacyAlert.visibility == View.VISIBLE) return
        
        val outLocation = IntArray(2)
        var x: Int
        var y: Int
        
        // Four tags are shown in sequence, and each completion lambda positions and shows the next
        // one by re-reading screen locations into the shared outLocation array. Example: a URL
        // field at (100, 400) that is 800 wide and 60 tall puts the first tag at (300, 340) and
        // the second at (800, 370).
        binding.mobileConnectorUrl.getLocationOnScreen(outLocation)
        x = outLocation[0]
        y = outLocation[1]
        x += binding.mobileConnectorUrl.width / 4
        y -= binding.mobileConnectorUrl.height
        HelpTag.displayHelp(activity, getString(R.string.EnterMobileConnectorUrl), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000) {
            binding.mobileConnectorUrl.getLocationOnScreen(outLocation)
            x = outLocation[0]
            x += binding.mobileConnectorUrl.width
            x -= 100
            y = outLocation[1]
            y -= binding.mobileConnectorUrl.height / 2
            HelpTag.displayHelp(activity, getString(R.string.TapQrCode), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_RIGHT, 2000) {
                binding.connectButton.getLocationOnScreen(outLocation)
                x = outLocation[0]
                y = outLocation[1]
                y -= binding.connectButton.height
                HelpTag.displayHelp(activity, getString(R.string.TapToConnect), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000) {
                    binding.cancelButton.getLocationOnScreen(outLocation)
                    x = outLocation[0]
                    x += binding.cancelButton.width / 3
                    y = outLocation[1]
                    y -= binding.cancelButton.height
                    // Passing null as the completion ends the chain after the cancel-button tag.
                    HelpTag.displayHelp(activity, getString(R.string.TapMainMenu), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000, null)
                }
            }
        }
    }
    
    //----
    //  SCAN QR CODE
    //----
    private val scanQrCode = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        
        // Result code 6 restarts the scan, result code 4 carries the scanned URL.
        if (result.resultCode == VxGlobal.ACTIVITY_RESULT_RETRY) {
            // A retry relaunches the scanner, so this same callback receives the next result.
            scanQrCode()
        }
        else if (result.resultCode == VxGlobal.ACTIVITY_RESULT_QRCODE_SCANNED) {
            val data = result.data ?: run {
                Message.issue("LoginConnectActivity - scanQrCode - No intent data found")
                return@registerForActivityResult
            }
            
            // Get the QrCodeValue value from the returned intent
            val qrCodeValue = data.getStringExtra("qrCodeValue")
            // The scanned value only replaces the field text; it is persisted when connect() runs.
            // Any other result code, such as a cancel, leaves the field unchanged.
            binding.mobileConnectorUrl.setText(qrCodeValue)
        }
    }
    
    /**
     * Starts the scanner in MX_URL mode through the launcher above, which is created as a property
     * initializer because the androidx result API requires registration before the activity is
     * started.
     */
    private fun scanQrCode() {
        val intent = Intent(this, QRCodeActivity::class.java)
        intent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.MX_URL.ordinal)
        scanQrCode.launch(intent)
    }
    
    //----
    //  CONNECT BUTTON TAPPED
    //----
    fun connect(@Suppress("UNUSED_PARAMETER") view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        
        // If there is no URL to the Mobile-Connector, issue a notification message.
        if (TextUtils.isEmpty(binding.mobileConnectorUrl.text.toString())) {
            // An empty field stops here with a notice: nothing is saved and no request is sent.
            VxNotificationView.post(getString(R.string.MobileConnectorUrlNotSpecified), null)
            return
        }
        
        // Hide any previously posted notification message.
        vxNotificationView?.hideNotificationView()
        
        // Reset the redirected and discovery URLs.
        VxApplication.getUserSession().redirectedURL = ""
        // Both session URLs are cleared before each attempt so values from an earlier connection
        // do not carry over into this one.
        VxApplication.getUserSession().discoveryURL = ""
        
        // If the Mobile Connector URL has changed, clear ALL credentials and access
        // information.
        val mobileConnectorURL = Config.getMobileConnectorURL()
        // The field is compared against the saved URL before that URL is overwritten below,
        // ignoring case. A URL that differs only in letter case keeps the stored guest and gateway
        // access, while any other change clears both.
        if (mobileConnectorURL.equals(binding.mobileConnectorUrl.text.toString(),true) == false) {
            Guest.clearAccess(this)
            Gateway.clearAccess(this)
        }
        
        // The URL is saved before the request is sent, so it persists even if the connection then
        // fails.
        Config.setMobileConnectorURL(binding.mobileConnectorUrl.text.toString())
        Config.save(this)
        loadingIndicator?.show(resources.getString(R.string.Connecting))
        
        // Logon request.
        val request = VxRequest(LogonOptions())
        
        // The callback picks the next step from the HTTP status and fault. A 500 only hides the
        // indicator, and fault type "5" opens the credentials layout. Any other fault string or
        // type, or a 404 or 401, calls refresh(). Otherwise the session is routed, after a gateway
        // discovery request when the session is gateway-direct.
        request.requestResponseCallback = RequestResponseCallback { vxRequest: VxRequest, vxResponse: VxResponse ->
            val statusCode = vxRequest.vxHttp.httpStatusCode
            Message.issue("LoginConnectActivity - status code = $statusCode")
            if (statusCode == 500) {
                loadingIndicator?.hide()
                return@RequestResponseCallback
            }
            if (vxResponse.vxFaultItem.faultType.equals("5",true)) {
                loadingIndicator?.hide()
                showCredentialsLayout()
                return@RequestResponseCallback
            }
            else if (
                !TextUtils.isEmpty(vxResponse.vxFaultItem.faultString) || !TextUtils.isEmpty(vxResponse.vxFaultItem.faultType) ||
                statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
            ) {
                refresh()
            } else {
                if (UserSession.isGatewayDirect) {
                    val gatewayDiscoveryRequest = VxRequest(GatewayDiscovery())
                    gatewayDiscoveryRequest.requestResponseCallback = RequestResponseCallback { _: VxRequest?, _: VxResponse? ->
                        routeToLogin(request)
                    }
                    // If issue() returns false, refresh() is called instead of routing to login.
                    if (!gatewayDiscoveryRequest.issue()) refresh()
                } else {
                    routeToLogin(request)
                }
            }
        }
        request.issue()
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    
    /**
     * This routine determines the type of authentication method to navigate to.
     */
    private fun routeToLogin(request: VxRequest) {
        // The indicator shown by connect() is hidden on every path through this method.
        loadingIndicator?.hide()
        
        // When the session reports the server unavailable, a notice is posted and refresh() runs
        // instead of any navigation.
        if (!UserSession.isServerxAvailable) {
            VxNotificationView.post(getString(R.string.UnableToConnectToServerX), null)
            refresh()
            return
        }
        
        // Only route to Guest Login if 'Guest' login option is enabled
        val logonOptions = VxApplication.getUserSession().logonOptions
        // The guest flow is used only when the server offers it and the local guest setting is on.
        // A pending guest then goes to authentication, an authenticated guest to guest login, and
        // anyone else to registration. Otherwise the screen is chosen between gateway
        // authentication and the credentials layout.
        if (logonOptions?.guestAvailable == true && Config.getGuestLogin()) {
            if (Config.getGuestPending()) showGuestAuthentication()
            else if (Config.getGuestAuthenticated()) showGuestLogin()
            else showGuestRegistration()
        }
        else if (UserSession.isGatewayAuthentication)
            showGateway()
        else
            showCredentialsLayout()
    }
    
    override fun onResume() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        super.onResume()
        
        // Register for certificate error notifications.
        ContextCompat.registerReceiver(activity!!,certificateErrorReceiver, IntentFilter("CertificateError"), ContextCompat.RECEIVER_NOT_EXPORTED)
        
        // Reset app link redirect URI information.
        val loginRouting   = VxApplication.getUserSession().loginRouting
        // Cleared on each resume so a redirect from an earlier pass is not processed again.
        loginRouting?.redirectUri = ""
        
        // Ensure that if the application is launched with an intent to which has
        // 'data', we log that intent, and 'handle' the redirect to begin logging
        // in.
        val intent = intent
        if (intent != null) {
            // After the first resume, linkHandled makes both the intent data and the appLinkData
            // extra count as absent.
            val data = if (linkHandled) null else intent.data
            try {
                // If no appLinkData string is available and parsing fails, the catch leaves
                // redirectUri empty.
                val uri = Uri.parse(if (linkHandled) null else intent.getStringExtra("appLinkData"))
                loginRouting?.redirectUri = uri.toString()
            }
            catch (e: Exception) {
                loginRouting?.redirectUri = ""
            }
            linkHandled = true
            
            // Intent data fills redirectUri here only when no appLinkData was present.
            if ((data != null) && (loginRouting != null))
                if (loginRouting.redirectUri?.length == 0) {
                    loginRouting.redirectUri = data.toString()
                    Message.issue("LEGACY URL received (" + loginRouting.toString() + "?.redirectUri)")
                }
            
            // This app-link path runs only without intent data. A 'route' link goes to
            // processUrlRouting, which connects, and otherwise a gateway redirect is processed. A
            // link that matches neither falls through to the URL prefill below without any
            // auto-login.
            if ((data == null) && (loginRouting != null) && (loginRouting.redirectUri?.let { it.length > 0 } == true)) {
                // AppLink data URL received.
                Message.issue("appLinkData URL received (" + loginRouting.toString() + "?.redirectUri)")
                if (processUrlRouting()) return
                if (loginRouting.redirectUri.startsWith(Gateway.getRedirectUri(), true)) {
                    processGatewayRedirect(loginRouting)
                    VxTrace.issue(VxTrace.Type.EXIT)
                    return
                }
            }
            else {
                // The application was launched via an intent.
                if (data != null) {
                    // Intent data always takes this path and replaces redirectUri, even over
                    // appLinkData; processGatewayRedirect ignores it unless it begins with the
                    // gateway redirect URI.
                    Message.issue("LoginConnectActivity - onResume - INTENT data found")
                    Message.issue("URL received (" + data.toString() + ".toString())")
                    loginRouting?.redirectUri = data.toString()
                    loginRouting?.let { processGatewayRedirect(it) }
                    VxTrace.issue(VxTrace.Type.EXIT)
                    return
                }
                
                // Auto-login if enabled
                if (binding.mobileConnectorUrl.text != null) {
                    if (binding.mobileConnectorUrl.text.length > 0) {
                        // Auto-login needs a non-empty URL and the shared flag, and is skipped
                        // when onCreate() already connected. The flag is set false by the privacy
                        // alert and true after a gateway token is obtained.
                        if (LoginRouting.getAutoLogin() && !autoLogin) {
                            connect(null)
                            VxTrace.issue(VxTrace.Type.EXIT)
                            return
                        }
                    }
                }
            }
        }
        
        // If the mobile connector URL is empty, set it to the saved URL.
        if (binding.mobileConnectorUrl.text != null) {
            if (binding.mobileConnectorUrl.text.length == 0) {
                // The saved URL is restored only when the field is empty, so text the user typed
                // survives a pause and resume.
                binding.mobileConnectorUrl.setText(Config.getMobileConnectorURL())
            }
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    
    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; the receiver must be registered at this point
        // or the call fails.
        activity!!.unregisterReceiver(certificateErrorReceiver)
        autoLogin = false
    }
    
    /**
     * Returns true only when the redirect URI is treated as a route link. In that case connect()
     * has already started, and the caller stops its own link handling.
     */
    private fun processUrlRouting(): Boolean {
        var urlRouting: UrlRouting? = null

        if (VxApplication.getUserSession() != null) urlRouting = VxApplication.getUserSession().urlRouting
        val loginRouting = VxApplication.getUserSession().loginRouting

        // Ensure that the 'method' of the redirect is 'route'...
        val sanitizer = UrlQuerySanitizer(loginRouting?.redirectUri ?: "")
        // The method query parameter decides. Without one, the URI counts as a route only if the
        // session's urlScheme is Legacy and the URI begins with the legacy redirect prefix.
        var method: String? = sanitizer.getValue("method")
        if (method == null) {
            val logonOptions = VxApplication.getUserSession().logonOptions
            if (logonOptions?.urlScheme.equals("Legacy",true) && loginRouting != null) {
                if (loginRouting.redirectUri?.startsWith(UrlRouting.getLegacyRedirect(),true) == true)
                    method = "route"
            }
        }
        
        if (method.equals("route", true)) {
            if (urlRouting == null) {
                Message.issue("URL Options is NULL, this should not happen.... Allocating to ensure continuation")
                
                urlRouting = UrlRouting()
                VxApplication.getUserSession().urlRouting = urlRouting
            }
            
            // redirectUri is cleared before connecting so the same link is not routed again.
            // Example: method=route&type=T&pull=P yields type T, pullPrinterName P and a null
            // ppqPrinterName, since the sanitizer returns null for an absent parameter.
            loginRouting?.redirectUri = ""
            urlRouting.clear()
            urlRouting.active = true
            urlRouting.type = sanitizer.getValue("type")
            urlRouting.pullPrinterName = sanitizer.getValue("pull")
            urlRouting.ppqPrinterName = sanitizer.getValue("ppq")
            Message.issue("QRCode Redirect - TYPE              = " + urlRouting.type)
            Message.issue("QRCode Redirect - PULL PRINTER NAME = " + urlRouting.pullPrinterName)
            Message.issue("QRCode Redirect - PPQ  PRINTER NAME = " + urlRouting.ppqPrinterName)
            
            connect(null)
            return true
        }
        return false
    }
    
    /**
     * Acts only on URIs that begin with the gateway redirect URI. A code parameter takes priority
     * over verifyCode, and a URI with neither parameter does nothing.
     */
    private fun processGatewayRedirect(loginRouting: LoginRouting) {
        // Ensure that we are only processing a url with a 'redirectUri' that begins
        // with the gateway redirect URI.
        if (loginRouting.redirectUri.startsWith(Gateway.getRedirectUri(), true)) {
            // Get the 'code' parameter from the url.
            val sanitizer = UrlQuerySanitizer(loginRouting.redirectUri)
            val code = sanitizer.getValue("code")
            val verifyCode = sanitizer.getValue("verifyCode")
            if (!TextUtils.isEmpty(code)) {
                VxApplication.getUserSession().authCode = code
                loadingIndicator?.show(resources.getString(R.string.PreparingForSession))
                // Make the request for a token using the auth code.
                val request = VxRequest(GatewayGetAccessToken())
                val getAccessToken = request.requestObject as GatewayGetAccessToken
                getAccessToken.authCode = VxApplication.getUserSession().authCode
                // A non-empty fault string in the token response clears guest and gateway access
                // and stops. Otherwise the token is marked valid, shared auto-login is turned on
                // so later resumes can connect by themselves, and the gateway screen opens.
                request.requestResponseCallback = RequestResponseCallback { vxRequest: VxRequest, response: VxResponse? ->
                    if (vxRequest.vxHttp != null && vxRequest.vxHttp.xmlParser != null)
                        if (vxRequest.vxHttp.xmlParser.vxFaultItem != null) {
                            val faultMessage = vxRequest.vxHttp.xmlParser.vxFaultItem.faultString
                            if (faultMessage.isNotEmpty()) {
                                loadingIndicator?.hide()
                                Guest.clearAccess(this)
                                Gateway.clearAccess(this)
                                return@RequestResponseCallback
                            }
                        }
                    VxApplication.accessTokenValid = true
                    LoginRouting.setAutoLogin(true)
                    showGateway()
                }
                request.issue()
            } else if (!TextUtils.isEmpty(verifyCode)) {
                val logonOptions = VxApplication.getUserSession().logonOptions
                // Only an explicit false stops here; null logon options continue to the
                // registration checks below.
                if (logonOptions?.guestAvailable == false) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        VxNotificationView.post(getString(R.string.GuestDisabled), "")
                    }, 500)
                    return
                }
                
                // Treat this as a Guest User Authentication request.
                if ((Config.getGuestLogin() == false) || (Config.getGuestPending() == false)) {
                    // The user has NOT registered as a Guest User.
                    // A failure message
                    Handler(Looper.getMainLooper()).postDelayed({
                        VxNotificationView.post(getString(R.string.GuestNotRegistered), "")
                        showGuestRegistration()
                    }, 1000)
                    return
                }
                if (Config.getGuestAuthenticated()) {
                    // The user has already successfully authenticated as a guest user.
                    Handler(Looper.getMainLooper()).postDelayed({
                        VxNotificationView.post(getString(R.string.GuestAlreadyAuthenticated), "")
                    }, 1000)
                    return
                }
                // The verify code is persisted before the guest authentication screen is shown.
                Config.setGuestAuthCode(verifyCode)
                Config.save(this)
                showGuestAuthentication()
            }
            VxTrace.issue(VxTrace.Type.EXIT)
        }
    }
    
    fun routeToHpPrivacy(@Suppress("UNUSED_PARAMETER") view: View) {
        VxInterfaceProcessing.openWebPage("https://www.privacy.example/privacy-central.html")
    }
    
    fun hideHpPrivacy(@Suppress("UNUSED_PARAMETER") view: View?) {
        binding.loginHeader.alpha      = 1.0f
        binding.viewLayout.alpha       = 1.0f
        binding.connectButton.isEnabled = true
        binding.cancelButton.isEnabled  = true
        binding.hpPrivacyAlert.visibility = View.GONE
        // Persisting acceptance means later setup() calls skip the alert, and the AutoConnect
        // check in onCreate can pass.
        Config.setHpPrivacyAlert(true)
        Config.save(this)
    }
    
    /**
     * Receives only while registered between onResume and onPause; it hides the loading indicator
     * and then asks the application for the current connection status.
     */
    private val certificateErrorReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            VxTrace.issue(VxTrace.Type.LOCATION)
            loadingIndicator!!.hide()
            VxApplication.getCurrentConnectionStatus()
        }
    }
}

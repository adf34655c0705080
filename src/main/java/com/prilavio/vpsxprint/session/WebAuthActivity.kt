/*
 * Shows a sign-in page in a WebView and returns control to the login flow once the page navigates
 * to the gateway redirect URI. The page address comes from the "UrlString" intent extra. onCreate
 * inflates the layout and calls setup. setup parses the address, configures the WebView and
 * installs MyWebViewClient, or posts an error and routes back to login if parsing fails. The
 * client keeps a reference to this activity so it can launch LoginConnectActivity with the
 * redirect URL. A broadcast receiver for "VxNotificationView" intents is registered in onResume
 * and unregistered in onPause, so notifications are shown only while the screen is in front.
 */
package com.prilavio.vpsxprint.session

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxInterfaceProcessing
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityWebAuthBinding
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.login.LoginConnectActivity
import com.prilavio.vpsxprint.session.login.LoginRouting
import java.net.URL

class WebAuthActivity :
    AppCompatActivity() {

    /*************************************************************************************************/
/* properties */
    /*************************************************************************************************/
    private var activity : Activity? = null
    private var url : URL? = null
    /**
     * Holds whatever VxNotificationView.show returned and is passed back into the next show call.
     */
    var vxNotificationView: VxNotificationView? = null

    /**
     * Assigned in onCreate before setup runs, because setup reads binding.webAuthWebview.
     */
    private lateinit var binding:ActivityWebAuthBinding

    /*************************************************************************************************/
/*************************************************************************************************/
    /* overrides */
    /*************************************************************************************************/
    /*************************************************************************************************/
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        VxTrace.issue(VxTrace.Type.ENTRY)
        activity = this
        binding = ActivityWebAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val context: Context = this
        VxInitialize.initializeActivity(context)
        VxInitialize.initializeLayout(context)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // Runs after setContentView because it configures the WebView from the inflated layout.
        setup()
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    /*********************************************************************************************/
    var notificationViewReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView)
        }
    }
    /*********************************************************************************************/
    /*********************************************************************************************/
    fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        try {
            // getStringExtra returns null when the extra is absent, so a missing or malformed
            // address makes URL throw and lands in the catch below.
            val urlString = intent.getStringExtra("UrlString")
            url = URL(urlString)
        }
        catch (ex : Exception) {
            VxNotificationView.post(resources.getString(R.string.Error), ex.toString())
            // The return stops the WebView from being configured or loaded when there is no usable
            // address.
            closeWebAuth(null)
            return
        }
        // Wide viewport, overview mode and the 1 percent initial scale below lay the page out wide
        // and then scale it down to fit the screen width.
        binding.webAuthWebview.settings.loadWithOverviewMode = true
        binding.webAuthWebview.settings.useWideViewPort = true
        binding.webAuthWebview.settings.setDisplayZoomControls(false)
        binding.webAuthWebview.settings.allowFileAccess = false
        // Each load goes to the network rather than the cache.
        binding.webAuthWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webAuthWebview.settings.javaScriptEnabled = true
        binding.webAuthWebview.setInitialScale(1)
        binding.webAuthWebview.isHorizontalScrollBarEnabled = false
        binding.webAuthWebview.isVerticalScrollBarEnabled = false
        binding.webAuthWebview.settings.setSupportZoom(false)
        binding.webAuthWebview.webViewClient = MyWebViewClient()
        // The cast holds because the client was assigned on the line above, and setActivity must
        // run before any navigation so the client can start activities.
        val webViewClient = binding.webAuthWebview.webViewClient as MyWebViewClient
        webViewClient.setActivity(this)
        try {
            // url is non-null here, because a failed parse returned earlier.
            binding.webAuthWebview.loadUrl(url.toString())
        } catch (e : Exception) {
            Message.logException("WebAuthActivity", "", e)
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    /*********************************************************************************************/
    /*********************************************************************************************/
    fun closeWebAuth(view: View?) {
        // Auto-login is switched off before routing to the login screen. The view argument is not
        // read, which lets setup pass null.
        LoginRouting.setAutoLogin(false)
        VxInterfaceProcessing.routeToLogin(null)
        finish()
    }
    /*************************************************************************************************/
    /* Register notifications. */
    /***********************************************************************************************/
    override fun onResume() {
        super.onResume()
        VxTrace.issue(VxTrace.Type.ENTRY)
        VxInterface.processActivityOnResume(this)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(
            this,
            notificationViewReceiver,
            IntentFilter("VxNotificationView"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    /*************************************************************************************************/
    /* Unregister notifications. */
    /***********************************************************************************************/
    override fun onPause() {
        super.onPause()
        VxTrace.issue(VxTrace.Type.ENTRY)
        // Pairs with the registration in onResume, so each resume/pause cycle registers the
        // receiver once and removes it once.
        VxInterface.unregisterReceiver(this, notificationViewReceiver)
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    /*************************************************************************************************/
    /* Inner classes */
    /***********************************************************************************************/
    class MyWebViewClient : WebViewClient() {
        /**
         * Stays null until setup calls setActivity, and is then used as the context for launching
         * LoginConnectActivity.
         */
        private var activity : Activity? = null
        /*********************************************************************************************/
        /* Proceeds past certificate errors only when neither the system option nor the user requires validation. */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Log.d("WebAuthActivity", "onReceivedSslError - ${error.primaryError}")
            Log.d("WebAuthActivity", "SysOpt Validate Cert -> ${Config.getSystemOptValidateCertificate()}")
            Log.d("WebAuthActivity", "User   Validate Cert -> ${Config.getValidateCertificate()}")
            // If either flag is true, the load is cancelled and the SslError text is posted. If
            // both are false, the page continues despite the error.
            if (Config.getSystemOptValidateCertificate() || Config.getValidateCertificate())
            {
                handler.cancel()
                VxNotificationView.post(view.context.resources.getString(R.string.Error), error.toString())
            }
            else {
                handler.proceed()
            }
        }
        /*******************************************************************************************/
        override fun shouldOverrideUrlLoading(view : WebView?, request : WebResourceRequest?) : Boolean {
            // The superclass result is discarded; this method always decides with its own return
            // value.
            super.shouldOverrideUrlLoading(view, request)
            // A null request or URL falls straight through to return false.
            if ((request == null) || (request.url == null)) {}
            else {
                // Uses a case-sensitive prefix match, so the redirect URI followed by a query
                // string matches, but the same URI with different letter case does not.
                if (request.url.toString().startsWith(Gateway.getRedirectUri(), ignoreCase = false)) {
                    val intent = Intent(activity, LoginConnectActivity::class.java)
                    // LoginConnectActivity receives the full redirect URL, query included, under
                    // "appLinkData".
                    intent.putExtra("appLinkData", request.url.toString())
                    activity?.startActivity(intent)
                }
            }
            // Returning false lets the WebView keep loading every URL, including a matched
            // redirect, while LoginConnectActivity starts.
            return false
        }
        /*******************************************************************************************/
        fun setActivity(webAuthActivity : WebAuthActivity) {
            this.activity = webAuthActivity
        }
    } /* MyWebViewClient */
}

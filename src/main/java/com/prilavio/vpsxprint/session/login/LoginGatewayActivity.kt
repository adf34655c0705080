/*
 * Runs the gateway sign-in screen on top of LoginScreen. onCreate inflates the binding, then setup
 * picks a path: with an active session it opens the import prompt for a pending print document or
 * closes the screen; otherwise it styles the signed-out label, relabels cancel for guests and may
 * start login automatically. startLoginProcess logs in directly with a stored access token, or
 * else requests an auth code URL and opens the gateway prompt once it arrives. The binding must
 * exist before setup or helpTapped read it.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginGatewayBinding
import com.prilavio.vpsxprint.requests.GatewayGetCodeUrl
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Authentication
import com.prilavio.vpsxprint.session.Guest
import com.prilavio.vpsxprint.session.UserSession

class LoginGatewayActivity : LoginScreen() {

    /**
     * Assigned in onCreate; any read before that throws because it is lateinit.
     */
    private lateinit var binding: ActivityLoginGatewayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        super.onCreate(savedInstanceState)

        binding = ActivityLoginGatewayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        VxInitialize.initializeLayout(this)

        binding.loginHeader.setImage(R.drawable.user)

        // Must follow inflation, since setup reads views from binding.
        setup()
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)

        super.setup(binding.viewLayout)

        // A signed-in user has nothing to do here, so the screen either continues to the import
        // prompt or finishes.
        if(UserSession.isActive) {
            val loginRouting = VxApplication.getUserSession().loginRouting

            if (loginRouting?.printDocument != null) {
                importPrompt()
                return
            } else { finish();
                VxTrace.issue(VxTrace.Type.EXIT);
                return
            }
        } else {
            // Black is the default; dark mode then overrides it with light gray.
            binding.signedOutLabel.setTextColor(Color.BLACK)
            if (VxInterface.isDarkMode(this)) binding.signedOutLabel.setTextColor(getColor(R.color.light_gray))
            if (isGuestAvailable()) binding.cancelButton.setText(R.string.LoginAsGuest)

            // Passes null because no button tap triggered this call.
            if (LoginRouting.getAutoLogin()) startLoginProcess(null )

        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    // Shows help tags for the sign-in button, then for the cancel button
    override fun helpTapped(view: View) {
        super.helpTapped(view)
        var x: Int
        var y: Int

        val array = IntArray(2)
        binding.loginButton.getLocationOnScreen(array)
        x = array[0]
        y = array[1]

        // The anchor is one third across the button and one button height above its top, e.g. a
        // 300x60 button at (100, 800) gives (200, 740).
        x += binding.loginButton.width / 3
        y -= binding.loginButton.height
        HelpTag.displayHelp(activity, getString(R.string.TapToSignin),
            binding.screenLayout,
            Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000 ) {
                // Runs after the first tag and reuses the same array, x and y, which is why they
                // are vars.
                binding.cancelButton.getLocationOnScreen(array)
                x = array[0]
                y = array[1]
                x += binding.cancelButton.width / 3
                y -= binding.cancelButton.height
                HelpTag.displayHelp(activity,
                    getString(if(isGuestAvailable() ) R.string.TapToRegisterGuest else R.string.TapMainMenu),
                    binding.screenLayout,
                    Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000, null)
            }
    }

    fun startLoginProcess(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        // Any guest access is cleared before a real sign-in is attempted.
        Guest.clearAccess(this)
        val accessToken = Config.getAccessToken()
        // A non-empty stored token skips the browser flow entirely.
        if (null != accessToken && accessToken.isNotEmpty()) {
            issueGatewayLogin();
            VxTrace.issue(VxTrace.Type.EXIT)
            return
        }

        loadingIndicator?.show(resources.getString(R.string.LoadingBrowser))

        val request = VxRequest(GatewayGetCodeUrl())
        request.requestResponseCallback = RequestResponseCallback(fun(request: VxRequest, response: VxResponse?) {
            // The indicator is hidden whatever the outcome; a null or empty authCodeUrl posts an
            // error instead of prompting.
            loadingIndicator?.hide()
            val requestObject = request.requestObject as GatewayGetCodeUrl
            if (!TextUtils.isEmpty(requestObject.authCodeUrl)) {
                Authentication.gatewayPrompt()
            } else {
                VxNotificationView.post("Error Building Authentication URL", null)
            }
        })
        request.issue()

        VxTrace.issue(VxTrace.Type.EXIT)

    }

    override fun cancel(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        // Matches the button relabelled in setup, so the guest button leads to guest registration.
        if(isGuestAvailable() )
            showGuestRegistration()
        else
            super.cancel(view)

        VxTrace.issue(VxTrace.Type.EXIT)
    }

}

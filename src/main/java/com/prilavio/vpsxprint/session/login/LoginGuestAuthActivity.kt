/*
 * Lets a guest authenticate by entering a code before printing. onCreate inflates the view binding
 * and then calls setup, which fills in the saved guest id and wires the keyboard Done key to
 * authenticate. authenticate checks the code, stores it in Config, sends a GuestAuthentication
 * request and, in its callback, either resets to the connect screen, shows a fault, or marks the
 * guest as authenticated and moves on to guest login. helpTapped shows a chain of help tags, each
 * opened once the one before it closes.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginGuestAuthBinding
import com.prilavio.vpsxprint.requests.GuestAuthentication
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Gateway
import com.prilavio.vpsxprint.session.Guest

class LoginGuestAuthActivity : LoginScreen() {
    /**
     * Set in onCreate before setup runs; every other method reads it, so none may run earlier.
     */
    private lateinit var binding: ActivityLoginGuestAuthBinding

    override fun onCreate(saveInstanceState: Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        super.onCreate(saveInstanceState)

        binding = ActivityLoginGuestAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        VxInitialize.initializeLayout(this)

        binding.loginHeader.setImage(R.drawable.group_secure)

        setup()
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)

        super.setup(binding.viewLayout)

        // The title is set only when the inherited info view has one.
        if (infoView?.title != null) {
            infoView?.title?.text = resources.getString(R.string.AuthenticateToPrint)
        }

        binding.guestId.setText(Config.getGuestId())

        binding.authenticationCode.requestFocus()
        // Only the Done action is consumed, by returning true; any other action returns false.
        binding.authenticationCode.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    authenticate(null)
                    true
                }
                else -> false
            }
        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    //region help
    override fun helpTapped(view: View) {
        super.helpTapped(view)

        var x = 0
        var y = 0
        val xy = intArrayOf(0, 0)

        val absoluteDir = HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER
        val moveDistanceTime = 2000

        // Tag positions are screen coordinates taken from each view, then shifted. For example, a
        // guest id field at (100, 500) that is 250 wide and 60 high gives x = 100 + 250/5 = 150
        // and y = 500 - (60 + 40) = 400.
        binding.guestId.getLocationOnScreen(xy)
        x = xy[0]
        y = xy[1]
        x += binding.guestId.width / 5
        y -= binding.guestId.height + 40
        // Each trailing lambda opens the next tag, so the five tags appear one after another:
        // guest id, code, authenticate button, change user, cancel.
        HelpTag.displayHelp(
            activity, getString(R.string.GuestBeingRegistered), binding.screenLayout,
            Point(x, y), absoluteDir, moveDistanceTime
        ) {
            binding.authenticationCode.getLocationOnScreen(xy)
            x = xy[0] + binding.authenticationCode.width / 4
            y = xy[1] - binding.authenticationCode.height
            HelpTag.displayHelp(
                activity, getString(R.string.EnterGuestAuthCode), binding.screenLayout,
                Point(x, y), absoluteDir, moveDistanceTime
            ) {
                binding.authenticateButton.getLocationOnScreen(xy)
                x = xy[0] - 60
                y = xy[1] - binding.authenticateButton.height
                HelpTag.displayHelp(
                    activity, getString(R.string.TapToAuthenticateGuest), binding.screenLayout,
                    Point(x, y), absoluteDir, moveDistanceTime
                ) {
                    binding.changeUser.getLocationOnScreen(xy)
                    x = xy[0] + binding.changeUser.width / 4
                    y = xy[1] - binding.changeUser.height
                    HelpTag.displayHelp(
                        activity, getString(R.string.TapToChangeUser), binding.screenLayout,
                        Point(x, y), absoluteDir, moveDistanceTime
                    ) {
                        binding.cancelButton.getLocationOnScreen(xy)
                        x = xy[0] + binding.cancelButton.width / 3
                        y = xy[1] - binding.cancelButton.height
                        HelpTag.displayHelp(
                            activity, getString(R.string.TapMainMenu), binding.screenLayout,
                            Point(x, y), absoluteDir, moveDistanceTime, null
                        )
                    }
                }
            }
        }
    }
    //endregion

    //region button actions
    fun authenticate(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        vxNotificationView?.hideNotificationView()

        // An empty code posts a prompt and sends no request.
        if (TextUtils.isEmpty(binding.authenticationCode.text.toString())) {
            VxNotificationView.post(getString(R.string.EnterAuthenticationCode), "")
            return
        }

        // The code is saved before the request is sent, so it is stored whatever the outcome.
        Config.setGuestAuthCode(binding.authenticationCode.text.toString())
        Config.save(this)

        loadingIndicator?.show(getString(R.string.Authenticating))

        val request = VxRequest(GuestAuthentication())
        // The cast holds because the request wraps the GuestAuthentication built on the line
        // above.
        val guestAuthentication = request.requestObject as GuestAuthentication
        guestAuthentication.guestId = Config.getGuestId()
        guestAuthentication.authenticationCode = binding.authenticationCode.text.toString()

        request.requestResponseCallback = RequestResponseCallback { _: VxRequest?, response: VxResponse ->
            if (request.gatewayResponse != null) {
                Guest.clearAccess(this)
                Gateway.clearAccess(this)

                val mainLooper = Looper.getMainLooper()
                val handler = Handler(mainLooper!!)
                // showConnect is queued on the main looper rather than called inside the callback.
                handler.postDelayed({
                    showConnect()
                }, 0L)

                VxNotificationView.post(getString(R.string.Error), request.gatewayResponse["detail"])
                return@RequestResponseCallback
            }

            // A fault counts only when its type is non-empty. The screen is refreshed so the user
            // can try again.
            if (response.vxFaultItem != null && response.vxFaultItem.faultType.isNotEmpty()) {
                refresh()
                VxNotificationView.post(
                    getString(R.string.Error),
                    response.vxFaultItem.faultString
                )
                return@RequestResponseCallback
            }

            // The pending flag is cleared and the authenticated flag set, then both are saved
            // before the guest login screen opens.
            Config.setGuestPending(false)
            Config.setGuestAuthenticated(true)
            Config.save(this)
            showGuestLogin()
        }

        request.issue()
        VxTrace.issue(VxTrace.Type.EXIT)
    }
    //endregion
}

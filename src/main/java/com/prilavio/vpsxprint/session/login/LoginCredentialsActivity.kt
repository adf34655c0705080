/*
 * Collects a user ID and password for sign-in, prefilling both from Config and disabling whichever
 * field VxManaged reports as managed. When a session is already active, the form is skipped: a
 * pending print document leads to importPrompt, and otherwise the activity finishes. login saves
 * the typed values, then issues a VxLogon request. Only if that request returns no fault type does
 * it chain an MxSystemInfo request, whose callback hides the loading indicator and broadcasts a
 * logon-completed intent. When isGuestAvailable() is true, the cancel button is relabelled and
 * leads to guest registration.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxManaged
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginCredentialsBinding
import com.prilavio.vpsxprint.requests.VxLogon
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.views.DrawableClickListener
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.session.Gateway
import com.prilavio.vpsxprint.session.Guest
import com.prilavio.vpsxprint.session.MxSystemInfo
import com.prilavio.vpsxprint.session.UserSession

class LoginCredentialsActivity : LoginScreen() {

    /**
     * True while the password is shown as plain text. Each tap on the field's right drawable flips
     * it, and every pass through the form setup resets it to false.
     */
    private var passwordDisplayed = false

    private lateinit var binding: ActivityLoginCredentialsBinding

    override fun onCreate(saveInstanceState: Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        super.onCreate(saveInstanceState)

        binding = ActivityLoginCredentialsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        VxInitialize.initializeLayout(this)

        binding.loginHeader.setImage(R.drawable.user)
        // setup reads binding, so it must run after the binding is inflated and set as content.
        setup()

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY)

        super.setup(binding.viewLayout)

        // With an active session none of the credential fields or listeners below are wired up.
        if (UserSession.isActive) {
            val loginRouting = VxApplication.getUserSession().loginRouting
            if (loginRouting?.printDocument != null) {
                importPrompt()
                return
            } else {
                finish()
                VxTrace.issue(VxTrace.Type.EXIT)
                return
            }
        } else {

            passwordDisplayed = false
            // Only a tap on the RIGHT drawable toggles visibility, and the icon is swapped to
            // match: visibility_off while the text is readable, visibility while it is masked. The
            // zeros clear the left, top and bottom drawables.
            binding.password.setDrawableClickListener(object : DrawableClickListener {
                override fun onClick(target: DrawableClickListener.DrawablePosition) {
                    if (target == DrawableClickListener.DrawablePosition.RIGHT) {
                        passwordDisplayed = !passwordDisplayed
                        if (passwordDisplayed) {
                            binding.password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                            binding.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visibility_off_gray, 0)
                        } else {
                            binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
                            binding.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visibility_gray, 0)
                        }
                    }
                }
            })

            val userid: String? = Config.getUserid()
            val password: String? = Config.getPassword()
            binding.userid.setText(userid)
            binding.userid.isEnabled = true
            // A managed user ID is still filled in but disabled, so it cannot be edited.
            if (VxManaged.isUserid(this)) {
                Message.issue("LoginActivity : showCredentialsLayout : userid is managed")
                binding.userid.isEnabled = false
            }
            if (TextUtils.isEmpty(userid)) {
                binding.userid.requestFocus()
            }

            binding.password.setText(password)
            binding.password.isEnabled = true
            if (VxManaged.isPassword(this)) {
                Message.issue("LoginActivity : showCredentialsLayout : password is managed")
                binding.password.isEnabled = false
            }

            // Focus moves to the password only when a user ID exists and the password is empty.
            // With both filled, neither focus request is made.
            if (!TextUtils.isEmpty(userid) && TextUtils.isEmpty(password)) {
                binding.password.requestFocus()
            }

            // The keyboard's Done action submits exactly like the sign-in button. Returning true
            // consumes Done, and any other action returns false.
            binding.password.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login(null)
                    true
                } else {
                    false
                }
            }

            if (isGuestAvailable()) binding.cancelButton.setText(R.string.LoginAsGuest)

            // Auto-login needs the routing flag and both saved values to be non-empty. For
            // example, a saved user ID with an empty password leaves the form waiting for input.
            if (LoginRouting.getAutoLogin() && !userid.isNullOrEmpty() && !password.isNullOrEmpty()) login(null)
        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    // Shows the help tags one after another: userid, password, sign-in button, cancel button
    override fun helpTapped(view: View) {
        super.helpTapped(view)
        // The same location array and the x and y variables are reused by each nested callback.
        // Each tag is placed one view height above its view's top and shifted right by a quarter
        // of the width, a third for the cancel button and no shift for the sign-in button.
        val location = IntArray(2)
        var x: Int
        var y: Int
        binding.userid.getLocationOnScreen(location)
        x = location[0]
        y = location[1]
        x += binding.userid.width / 4
        y -= binding.userid.height
        // Each tag's completion lambda shows the next, so the four tags appear strictly in order.
        // The last call passes null, which ends the chain.
        HelpTag.displayHelp(activity, getString(R.string.EnterUserid), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000) {
            binding.password.getLocationOnScreen(location)
            x = location[0]
            y = location[1]
            x += binding.password.width / 4
            y -= binding.password.height
            HelpTag.displayHelp(activity, getString(R.string.EnterPassword), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_RIGHT, 2000) {
                binding.loginButton.getLocationOnScreen(location)
                x = location[0]
                y = location[1]
                y -= binding.loginButton.height
                HelpTag.displayHelp(activity, getString(R.string.TapToSignin), binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000) {
                    binding.cancelButton.getLocationOnScreen(location)
                    x = location[0]
                    y = location[1]
                    x += binding.cancelButton.width / 3
                    y -= binding.cancelButton.height
                    val message = if (isGuestAvailable()) getString(R.string.TapToRegisterGuest) else getString(R.string.TapMainMenu)
                    HelpTag.displayHelp(activity, message, binding.screenLayout, Point(x, y), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER, 2000, null)
                }
            }
        }
    }

    /**
     * The view parameter is never read; the IME listener and auto-login pass null.
     */
    fun login(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        // Without a reachable server the connect screen is shown, and the typed credentials are
        // not saved.
        if (!UserSession.isServerxAvailable) {
            showConnect()
            VxTrace.issue(VxTrace.Type.EXIT)
            return
        }

        // The typed values are persisted before the logon is sent, so they replace the stored ones
        // even if the logon then faults.
        Config.setUserid(binding.userid.text.toString())
        Config.setPassword(binding.password.text.toString())
        Config.save(this)

        loadingIndicator?.show(resources.getString(R.string.EstablishingSession))

        // Existing guest and gateway access is cleared before logging on with user credentials.
        Guest.clearAccess(this)
        Gateway.clearAccess(this)

        val request = VxRequest(VxLogon())
        request.requestResponseCallback = RequestResponseCallback { vxRequest, vxResponse ->
            if (vxResponse.vxFaultItem?.faultType.isNullOrEmpty()) {
                loadingIndicator?.show(resources.getString(R.string.UpdatingSettings))
                val request = VxRequest(MxSystemInfo())
                request.requestResponseCallback = RequestResponseCallback { vxRequest,
                                                                  vxResponse ->
                    loadingIndicator?.hide()
                    val appContext = VxApplication.getContext()
                    // setPackage limits the broadcast to receivers in this app's own package.
                    appContext.sendBroadcast(Intent("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED").setPackage(appContext.packageName))
                }
                // If the follow-up request cannot be issued, the indicator is hidden here so it
                // does not stay on screen.
                if (!request.issue()) loadingIndicator?.hide()
            } else {
                loadingIndicator?.hide()
            }
        }
        request.issue()

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    override fun cancel(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY)
        // When guest access is available, cancel opens guest registration instead of the
        // superclass's default cancel behaviour.
        if (isGuestAvailable()) showGuestRegistration() else super.cancel(view)
        VxTrace.issue(VxTrace.Type.EXIT)
    }
}

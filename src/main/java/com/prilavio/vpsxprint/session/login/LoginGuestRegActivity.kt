/*
 * Guest registration screen. onCreate inflates the layout and calls setup. setup fills the saved
 * guest id and, based on the session's logon options, does one of three things: it blocks
 * registration, shows the registration code field, or hides that field and registers at once when
 * an id is already stored. register checks the input, issues a GuestRegistration request, and its
 * callback either posts an error or saves the guest as pending before moving to the guest
 * authentication view. helpTapped chains help tags, starting each one from the previous tag's
 * completion block.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityLoginGuestRegBinding
import com.prilavio.vpsxprint.requests.GuestRegistration
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.screens.views.HelpTag
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import java.net.HttpURLConnection

class LoginGuestRegActivity : LoginScreen() {
    private lateinit var binding : ActivityLoginGuestRegBinding;

    override fun onCreate(saveInstanceState : Bundle?) {
        VxTrace.issue(VxTrace.Type.ENTRY);
        super.onCreate(saveInstanceState);

        // binding must be assigned before setup runs, since setup and every handler read it and a
        // lateinit access before assignment throws.
        binding = ActivityLoginGuestRegBinding.inflate(layoutInflater);
        setContentView(binding.root);
        VxInitialize.initializeLayout(this);

        binding.loginHeader.setImage(R.drawable.group);
        setup();
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    private fun setup() {
        VxTrace.issue(VxTrace.Type.ENTRY);

        super.setup(binding.viewLayout);

        infoView?.title?.setText(resources.getString(R.string.RegisterToPrint));
        // A non-empty saved id here can trigger the automatic register call further down.
        binding.guestId.setText(Config.getGuestId());
        binding.guestId.requestFocus();

        // Check gateway + registration code requirements
        val logonOptions = VxApplication.getUserSession().logonOptions;
        // Only a direct gateway with registration codes disabled blocks registration. A null
        // logonOptions falls through to the branch that hides the code field.
        if (logonOptions != null && logonOptions.gatewayDirect && !logonOptions.guestRegistrationCode) {
            // Gateway requires a registration code, but it is not enabled
            binding.registrationCode.visibility = View.GONE;

            // Disable registration
            binding.registerButton.isEnabled = false;
            binding.registerButton.setTextColor(ContextCompat.getColor(this, R.color.gray));

            // Posted to the view's queue, so the notification appears after onCreate has finished
            // rather than during it.
            binding.root.post {
                VxNotificationView.post(
                    getString(R.string.ConfigurationError),
                    getString(R.string.GuestRegCodeRequiredForGateway));
            }

            // The early return skips wiring the editor listener and the automatic register call.
            // It issues its own EXIT trace because it bypasses the one at the end.
            VxTrace.issue(VxTrace.Type.EXIT);
            return;
        }

        // Setup registration code field based on configuration
        if (logonOptions != null && logonOptions.guestRegistrationCode) {
            // Show registration code field
            binding.registrationCode.setVisibility(View.VISIBLE);

            // Setup IME action listener for registration code field
            binding.registrationCode.setOnEditorActionListener { view, actionId, event ->
                var handled = false;
                // Only the Done action submits. Other actions return false, so the system still
                // handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register(null);
                    handled = true;
                }
                handled
            }
        } else {
            // Hide registration code field
            binding.registrationCode.setVisibility(View.GONE);

            // Setup IME action listener for registration code field
            binding.registrationCode.setOnEditorActionListener { view, actionId, event ->
                var handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register(null);
                    handled = true;
                }
                handled
            }

            // Register right away when a guest id is already known
            if (!TextUtils.isEmpty(binding.guestId.text.toString())) {
                register(null);
            }
        }

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    override fun helpTapped(view: View) {
        super.helpTapped(view);

        // Read once per tap and captured by the completion block, which decides whether the chain
        // visits the registration code field.
        val logonOptions = VxApplication.getUserSession().logonOptions;

        // The array and x and y are shared by every step of the chain. Each step reassigns them
        // before building its Point.
        val currentLocation = IntArray(2);
        var x = 0
        var y = 0

        binding.guestId.getLocationOnScreen(currentLocation);
        x = currentLocation[0];
        y = currentLocation[1];
        // The point sits a quarter of the way across and one field height above the top. For
        // example, a field at (100, 500) with width 400 and height 60 gives (200, 440).
        x += binding.guestId.width / 4;
        y -= binding.guestId.height;

        HelpTag.displayHelp(
            activity,
            this.getString(R.string.EnterGuestEmail),
            binding.screenLayout,
            Point(x, y),
            HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
            2000
        ) {
            // Evaluated when the first tag completes. With a code the chain ends on
            // TapSkipGuestReg; without one it ends on TapMainMenu.
            if (logonOptions != null && logonOptions.guestRegistrationCode) {
                // Point to registration code field
                binding.registrationCode.getLocationOnScreen(currentLocation);
                x = currentLocation[0];
                y = currentLocation[1];
                x += binding.registrationCode.width / 4;
                y -= binding.registrationCode.height;

                HelpTag.displayHelp(
                    activity,
                    this.getString(R.string.EnterGuestRegCode),
                    binding.screenLayout,
                    Point(x, y),
                    HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                    2000
                ) {
                    // Point to register button
                    binding.registerButton.getLocationOnScreen(currentLocation);
                    x = currentLocation[0];
                    y = currentLocation[1];
                    // No x offset here, so the arrow anchors at the register button's left edge.
                    y -= binding.registerButton.height;

                    HelpTag.displayHelp(
                        activity,
                        this.getString(R.string.TapToRegisterGuest),
                        binding.screenLayout,
                        Point(x, y),
                        HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                        2000
                    ) {
                        // Point to back button
                        binding.cancelButton.getLocationOnScreen(currentLocation);
                        x = currentLocation[0];
                        y = currentLocation[1];
                        // The cancel button uses a third of its width, where the input fields use
                        // a quarter.
                        x += binding.cancelButton.width / 3;
                        y -= binding.cancelButton.height;

                        HelpTag.displayHelp(
                            activity,
                            this.getString(R.string.TapSkipGuestReg),
                            binding.screenLayout,
                            Point(x, y),
                            HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                            2000,
                            null
                        );
                    };
                };
            } else {
                // Point to register button
                binding.registerButton.getLocationOnScreen(currentLocation);
                x = currentLocation[0];
                y = currentLocation[1];
                y -= binding.registerButton.height;

                HelpTag.displayHelp(
                    activity,
                    this.getString(R.string.TapToRegisterGuest),
                    binding.screenLayout,
                    Point(x, y),
                    HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                    2000
                ) {
                    binding.cancelButton.getLocationOnScreen(currentLocation);
                    x = currentLocation[0];
                    y = currentLocation[1];
                    x += binding.cancelButton.width / 3;
                    y -= binding.cancelButton.height;

                    HelpTag.displayHelp(
                        activity,
                        this.getString(R.string.TapMainMenu),
                        binding.screenLayout,
                        Point(x, y),
                        HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_CENTER,
                        2000,
                        null
                    );
                };
            }
        };
    }

    /**
     * Called with null from setup and from both editor listeners.
     */
    fun register(view: View?) {
        VxTrace.issue(VxTrace.Type.ENTRY);

        // Clears any earlier notification so a previous error does not stay on screen during a new
        // attempt.
        vxNotificationView?.hideNotificationView();

        val emailString = binding.guestId.text.toString();

        // Always validate email format (needed for both flows)
        if (emailString.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            VxNotificationView.post(getString(R.string.InvalidEmailAddress), "");
            return;
        }

        val vxRequest = VxRequest(GuestRegistration());
        // The cast holds because the request was built with a GuestRegistration on the line above.
        val guestRegistration = vxRequest.requestObject as GuestRegistration;
        guestRegistration.guestId = binding.guestId.text.toString();

        // Validate and set registration code if required
        val logonOptions = VxApplication.getUserSession().logonOptions;
        // The code is sent only when logon options require it. It is checked after the email, so
        // an invalid email is reported first.
        if (logonOptions != null && logonOptions.guestRegistrationCode) {
            if (TextUtils.isEmpty(binding.registrationCode.text.toString())) {
                VxNotificationView.post(getString(R.string.EnterRegistrationCode), "");
                return;
            }
            guestRegistration.code = binding.registrationCode.text.toString();
        }

        // Shown only once validation has passed. Every branch of the callback hides it again.
        loadingIndicator?.show(resources.getString(R.string.Registering));

        // A status of 400 or more reports the server fault text if present, otherwise "Error
        // (status)". A lower status that still carries fault text is also an error. Only a
        // response with neither counts as success.
        vxRequest.requestResponseCallback = RequestResponseCallback setRequestResponseCallback@{ vxRequest1, vxResponse ->
            val httpStatusCode = vxRequest1.vxHttp.httpStatusCode;
            val message = StringBuilder(getString(R.string.Error));

            // For example, a 403 without fault text shows the Error string followed by " (403)".
            if (httpStatusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                loadingIndicator?.hide();

                // Prefer the server's fault text over the status code
                if (vxRequest1.vxHttp.xmlParser.vxFaultItem != null &&
                    vxRequest1.vxHttp.xmlParser.vxFaultItem.faultString.isNotEmpty()) {
                        VxNotificationView.post(getString(R.string.Error), vxRequest1.vxHttp.xmlParser.vxFaultItem.faultString);
                        return@setRequestResponseCallback;
                    }

                message
                    .append(" (")
                    .append(httpStatusCode)
                    .append(")");

                VxNotificationView.post(getString(R.string.Error), message.toString());
                return@setRequestResponseCallback;
            }
            else if (vxRequest1.vxHttp.xmlParser.vxFaultItem != null &&
                vxRequest1.vxHttp.xmlParser.vxFaultItem.faultString.isNotEmpty()) {
                    loadingIndicator?.hide();

                    VxNotificationView.post(getString(R.string.Error), vxRequest1.vxHttp.xmlParser.vxFaultItem.faultString);
                    return@setRequestResponseCallback;
            }

            // Marks the guest as logged in and pending but not yet authenticated, since the email
            // still has to be verified.
            Config.setGuestId(binding.guestId.text.toString());
            Config.setGuestLogin(true);
            Config.setGuestPending(true); // Guest is now in pending state
            Config.setGuestAuthenticated(false); // Requires email verification

            // Saved after all four setters, so the whole pending state is persisted together.
            Config.save(this);

            loadingIndicator?.hide();

            // Show combined authentication view with email sent message
            showGuestAuthentication();

            // Show brief notification
            VxNotificationView.postInfo(getString(R.string.CheckEmailForAuthCode), "");
        }

        // Issued only after the callback is attached, so the response always finds a handler.
        vxRequest.issue();
        VxTrace.issue(VxTrace.Type.EXIT);
    }
}

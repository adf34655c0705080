/*
 * Checks whether a Mobile Connector transaction may be sent before a subclass builds and sends it.
 * issueRequest logs a banner for the request, then rejects it when there is no transaction type,
 * no Mobile Connector URL, or missing credentials. It returns true only after all of these checks
 * pass. The credential check is skipped for logon, logoff, system-info, gateway and guest
 * transactions. When credentials are missing it broadcasts an invalid-user/password notice inside
 * the app's own package and posts a notification. Subclasses such as Upload call this first and
 * stop when it returns false.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.Locale;

/**
 * The <code>RequestObject</code> class is the base for Mobile Connector (MX) transaction
 * requests and checks whether a request can be issued.
 */
public class RequestObject
{
    /**
     * Checks that a transaction can be issued.
     *
     * @param request the transaction to check
     * @return true if the request may be issued
     */
    public boolean issueRequest(final VxRequest request)
    {
        // A null request or a request with no type is rejected before anything else reads its
        // fields, so the banner below can rely on vxTridType being set.
        if ((request == null) || (request.vxTridType == null))
        {
            Message.issue("!@!@!@!@!@!@! issueRequest with NO Transaction Type");
            return false;
        }

        Message.issue("*--------------------------------------------------------------------------------");
        // The banner shows the enum ordinal and the wire TRID name, so it needs VxTrid.getTrid to
        // return an entry for every type that reaches here.
        Message.issue("* issueRequest --> " + request.vxTridType.ordinal() + " (" + VxTrid.getTrid(request.vxTridType).supportedTrid + ")");
        // This flag is set by VxFaultItem when a system-info time mismatch causes a one-time
        // resend.
        if (request.reissuedRequest)
        {
            Message.issue("* --reissued--");
        }
        Message.issue("*--------------------------------------------------------------------------------");

        // A null URL and an empty URL are handled the same way, by the else branch below, which
        // needs request.context to be non-null to load the message.
        if (request.requestURL != null && !request.requestURL.isEmpty())
        {
            // These transactions run before a user session with credentials exists, or end one, so
            // they go out without the user/password check.
            if ((request.vxTridType != VxTrid.Type.LOGOFF_MX) && (request.vxTridType != VxTrid.Type.MX_SYSINFO)
                    && (request.vxTridType != VxTrid.Type.MX_LOGON_OPTIONS)
                    && (request.vxTridType != VxTrid.Type.GATEWAY_GET_AUTH_CODE_URL)
                    && (request.vxTridType != VxTrid.Type.GATEWAY_GET_ACCESS_TOKEN)
                    && (request.vxTridType != VxTrid.Type.GATEWAY_REFRESH_ACCESS_TOKEN)
                    && (request.vxTridType != VxTrid.Type.GATEWAY_LOGON)
                    && (request.vxTridType != VxTrid.Type.GUEST_REGISTRATION)
                    && (request.vxTridType != VxTrid.Type.GUEST_AUTHENTICATE)
                    && (request.vxTridType != VxTrid.Type.GUEST_LOGON))
            {
                String userId = VxApplication.getUserSession().userId;

                // For LOGON_MX the userid comes from the saved configuration rather than from the
                // session, which has no user yet at logon time.
                if (request.vxTridType == VxTrid.Type.LOGON_MX)
                {
                    userId = Config.getUserid();
                }

                final String passwd = Config.getPassword();

                // With guest login only the userid is required, and the configured password is
                // never checked.
                if (Config.getGuestLogin())
                {
                    if (TextUtils.isEmpty(userId))
                    {
                        final Context context = VxApplication.getContext();
                        // setPackage limits the broadcast to receivers in this app.
                        context.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_INVALID_USRPWD").
                                setPackage(context.getPackageName()));
                        VxNotificationView.post(request.context.getString(R.string.InvalidUsrOrPwd), null);
                        return false;
                    }
                }
                else
                {
                    // Gateway authentication has no local password, so both checks are skipped and
                    // the request is allowed.
                    if (!UserSession.isGatewayAuthentication())
                    {
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passwd))
                        {
                            final Context context = VxApplication.getContext();
                            context.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_INVALID_USRPWD").
                                    setPackage(context.getPackageName()));
                            VxNotificationView.post(request.context.getString(R.string.InvalidUsrOrPwd), null);
                            return false;
                        }
                    }
                }
            }
        }
        else
        {
            // Locale.US keeps the ordinal formatting the same on every device.
            Message.issue(String.format(Locale.US, "Request (%d) not issued, Mobile Connector URL unavailable",
                    request.vxTridType.ordinal()));
            VxNotificationView.post(request.context.getString(R.string.MobileConnectorUrlNotSpecified), null);
            return false;
        }

        return true;
    }
}

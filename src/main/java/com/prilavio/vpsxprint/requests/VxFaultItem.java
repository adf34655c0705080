/*
 * Reads one MxErr fault element from a Mobile Connector XML response and decides how the app
 * reacts to it. parse walks pull-parser events until the MxErr end tag and sends each closed child
 * element to parseResponse, which stores the fault fields by tag name. processMxFault then traces
 * the fields that were filled in, resends the request once on a system-info time mismatch, and
 * otherwise works through a fixed order of cases. These cases include the logoff, connection,
 * authentication, session, iBeacon and transaction-specific ones. Depending on the case, it resets
 * the session, broadcasts an in-app notice, cancels the request or posts an error. It returns true
 * only when the resend succeeds.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import org.xmlpull.v1.XmlPullParser;

/**
 * The <code>VxFaultItem</code> class defines variables and methods used to parse/process
 * an MX fault (MxErr) XML element.
 */
@SuppressWarnings("UnusedDeclaration")
public class VxFaultItem
{
    /**
     * Defines an invalid requestor step (TRID) MX fault type
     */
    public static final String MX_FAULT_TYPE_INVALID_TRID = "5";

    /**
     * Defines all other MX fault types.
     */
    public static final String MX_FAULT_TYPE_GENERAL = "2";

    /**
     * Defines the unable-to-connect MX fault type
     */
    public static final String MX_FAULT_TYPE_UNABLE_TO_CONNECT = "99";

    /**
     * Defines the unsupported request MX fault type
     */
    public static final String MX_FAULT_TYPE_UNSUPPORTED_REQUEST = "7";

    /**
     * Defines the system info time mismatch MX fault type
     */
    public static final String MX_FAULT_TYPE_SYSINFO_TIME_MISMATCH = "4";
    private static final String MX_FAULT_TYPE_UNKNOWN = "1";
    private static final String MX_FAULT_TYPE_VERSION_MISMATCH = "3";
    private static final String MX_FAULT_TYPE_OPTION_DISABLED = "6";
    /**
     * The fault fields start as empty strings and not null, so processMxFault can call length and
     * contains on them even when the element lacked a tag.
     */
    public String faultType = "";
    private String faultDesc = "";
    private String errorNumber = "";
    private String errorText = "";
    private String reqTrid = "";
    public String faultString = "";


    /**
     * Parse fault item data from an MX response document.
     *
     * @param p         the response parser (unused)
     * @param faultItem pull parser positioned within the MxErr element
     */
    public void parse(final VxXmlParser p, final XmlPullParser faultItem)
    {
        String pValue = "";
        int xevent;
        String tag;

        try
        {
            // Parsing starts at the parser's current event, so the caller must already be
            // positioned inside the MxErr element.
            xevent = faultItem.getEventType();

            while (xevent != XmlPullParser.END_DOCUMENT)
            {
                tag = faultItem.getName();

                if (xevent == XmlPullParser.START_TAG)
                {
                    // Clearing the value at each start tag makes an element with no text store an
                    // empty string and not the previous element's text.
                    pValue = "";
                }
                else if (xevent == XmlPullParser.TEXT)
                {
                    // Text is trimmed, so surrounding whitespace and line breaks are not stored.
                    pValue = faultItem.getText().trim();
                }
                else
                {
                    if (xevent == XmlPullParser.END_TAG)
                    {
                        // Stopping at the MxErr end tag leaves the parser on that tag, so the
                        // caller can continue parsing after the fault.
                        if (tag.equalsIgnoreCase("MxErr"))
                        {
                            break;
                        }

                        // Every other end tag is passed on together with the last text seen, and
                        // tags parseResponse does not know are ignored.
                        parseResponse(tag, pValue);
                    }
                }

                xevent = faultItem.next();
            }
        }
        catch (final Exception e)
        {
            // On a parse exception the stack trace is printed and the fields keep whatever was
            // read before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Parse an XML item from an MX fault element.
     *
     * @param tag   XML tag name
     * @param value Contents of the XML element for this "tag" (tag name)
     */
    private void parseResponse(final String tag, final String value)
    {
        // Tag names match without regard to case, and a repeated tag overwrites the earlier value.
        if (tag.equalsIgnoreCase("faulttype"))
        {
            faultType = value;
        }
        else if (tag.equalsIgnoreCase("faultdesc"))
        {
            faultDesc = value;
        }
        else if (tag.equalsIgnoreCase("errno"))
        {
            errorNumber = value;
        }
        else if (tag.equalsIgnoreCase("errnotxt"))
        {
            errorText = value;
        }
        else if (tag.equalsIgnoreCase("reqtrid"))
        {
            reqTrid = value;
        }
        else if (tag.equalsIgnoreCase("faultstring"))
        {
            faultString = value;
        }
    }

    /**
     * Defines methods used to process an MX fault item.
     *
     * @param request the request that produced the fault
     * @return true=reissued the request, false=error
     */
    public Boolean processMxFault(final VxRequest request)
    {
        if (!TextUtils.isEmpty(faultString))
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.faultString", faultString);
        }

        if (faultDesc.length() > 0)
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.faultDesc", faultDesc);
        }

        if (errorNumber.length() > 0)
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.errorNumber", errorNumber);
        }

        if (errorText.length() > 0)
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.errorText", errorText);
        }

        if (reqTrid.length() > 0)
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.reqTrid", reqTrid);
        }

        if (!TextUtils.isEmpty(faultString))
        {
            VxTrace.issue(VxTrace.Type.STRING, "vxFaultItem.faultString", faultString);
        }

        // An empty fault type skips the switch and goes straight to the checks below.
        if (faultType.length() > 0)
        {
            switch (faultType)
            {
                case MX_FAULT_TYPE_UNKNOWN:
                    Message.issue("Unknown FaultType returned");
                    break;

                case MX_FAULT_TYPE_GENERAL:
                    break;

                case MX_FAULT_TYPE_INVALID_TRID:
                    break;

                // A version mismatch ends handling at once, before any notification is shown.
                case MX_FAULT_TYPE_VERSION_MISMATCH:
                    Message.issue("Version Mismatch");
                    return false;

                case MX_FAULT_TYPE_OPTION_DISABLED:
                    break;

                case MX_FAULT_TYPE_UNSUPPORTED_REQUEST:
                    break;

                // The flag is set before the resend, so the resent request carries it. A second
                // time mismatch then reaches the break and is not resent again.
                case MX_FAULT_TYPE_SYSINFO_TIME_MISMATCH:
                    // Reissue the request only once
                    if (!request.reissuedRequest)
                    {
                        request.reissuedRequest = true;
                        if (!request.issue())
                        {
                            Message.issue("Reissue of request FAILED");
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // A fault on logoff is always ignored, whatever the fault text.
        if (request.vxTridType == VxTrid.Type.LOGOFF_MX)
        {
            return false;
        }

        // Fault type 99 shows the unable-to-connect notice, even when no fault string came with
        // it.
        if (faultType.equalsIgnoreCase(MX_FAULT_TYPE_UNABLE_TO_CONNECT))
        {
            VxNotificationView.post(VxApplication.getContext().getString(R.string.UnableToConnect), null);
            return false;
        }

        // With an empty fault string, every remaining case is skipped and the method returns false
        // without any message.
        if (!TextUtils.isEmpty(faultString))
        {
            // For a single or bulk job delete, a missing spool file means the job is already gone,
            // so the fault is cleared without a message.
            if (((request.vxTridType == VxTrid.Type.JOB_DELETE) || (request.vxTridType == VxTrid.Type.JOB_DELETE_ALL))
                    && faultString.contains("SPOOL FILE NOT FOUND"))
            {
                // already deleted from the printer queue
                faultString = "";
                return false;
            }

            // An authentication failure clears the session and the fault text, then sends the
            // invalid-user/password broadcast and notification that RequestObject also uses.
            if (faultString.contains("INVALID USERID OR PASSWORD") || faultString.contains("INVALID PASSWORD")
                    || faultString.contains("ERROR AUTHENTICATING USERID"))
            {
                UserSession.reset();
                faultString = "";
                final Context context = VxApplication.getContext();
                context.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_INVALID_USRPWD").
                        setPackage(context.getPackageName()));
                VxNotificationView.post(VxApplication.getContext().getString(R.string.InvalidUsrOrPwd), null);
                return false;
            }

            // An invalid session id resets both the stored system info and the session, and asks
            // the message view to refresh, without posting an error.
            if (faultString.contains("Invalid session id"))
            {
                VxApplication.getUserSession().mxSysInfo.reset(request.context);
                UserSession.reset();
                faultString = "";
                final Context context = VxApplication.getContext();
                context.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").
                        setPackage(context.getPackageName()));
                return false;
            }

            // An unsupported-request fault on the iBeacon UUID list turns off nearby-printer
            // support for the session instead of reporting an error.
            if ((faultType.contains(MX_FAULT_TYPE_UNSUPPORTED_REQUEST)) && (request.vxTridType == VxTrid.Type.IBEACON_UUID_LIST))
            {
                VxTrace.issue(VxTrace.Type.STRING, "set nearbyPrintersAvailable", "false");
                VxApplication.getUserSession().setNearbyPrintersAvailable(false);

                return false;
            }

            // Time mismatches that were already resent once, and other unsupported requests, end
            // here before the request is cancelled.
            if (faultType.contains(MX_FAULT_TYPE_SYSINFO_TIME_MISMATCH) ||
                    faultType.contains(MX_FAULT_TYPE_UNSUPPORTED_REQUEST))
            {
                return false;
            }

            // Only the faults that reach this point cancel the request; the cases above return
            // without cancelling.
            request.cancel();

            // An invalid TRID on a logon options request is not reported
            if (faultType.equalsIgnoreCase(VxFaultItem.MX_FAULT_TYPE_INVALID_TRID) &&
                    (request.vxTridType == VxTrid.Type.MX_LOGON_OPTIONS))
            {
                return false;
            }

            if (request.vxTridType == VxTrid.Type.GATEWAY_LOGON)
            {
                return false;
            }

            if (faultType.equalsIgnoreCase(MX_FAULT_TYPE_UNABLE_TO_CONNECT))
            {
                VxNotificationView.post(VxApplication.getContext().getString(R.string.UnableToConnect), null);
                return false;
            }

            if (request.vxTridType == VxTrid.Type.GUEST_LOGON)
            {
                return false;
            }

            // A printer-list request that reports the method as unavailable is dropped silently.
            if (request.vxTridType == VxTrid.Type.MX_PRINTER_LIST &&
                    faultString.equalsIgnoreCase("Method not available"))
            {
                return false;
            }

            // Any fault not handled above is shown to the user as a generic error notice with the
            // server's fault text.
            VxNotificationView.post(VxApplication.getContext().getString(R.string.Error), faultString);

            // For the PRINTER_LIST_6 request, the print activity is also told to hide its progress
            // display.
            if (request.vxTridType == VxTrid.Type.PRINTER_LIST_6)
            {
                final Context context = VxApplication.getContext();
                final Intent intent = new Intent("com.hp.mobileconnector.NOTIFY_PRINT_ACTIVITY").setPackage(context.getPackageName());
                intent.putExtra("printActivityRequestCode", VxGlobal.PRINT_ACTIVITY_NOTIFY_CODE_HIDE_PRINT_PROGRESS);
                intent.putExtra("genericBoolean", true);
                context.sendBroadcast(intent);
            }

        }

        // Every path except a successful resend returns false.
        return false;

    }

}

/*
 * Builds and sends the print upload transaction for one file to one printer. issueRequest forces
 * the UPLOAD type, runs the base checks, and needs a session id and a printer. It then takes the
 * queue host and port from the printer's LRSQ URL and builds an ampersand-joined parameter string
 * from the session, device, app and selected print options. That string is Base64-encoded into the
 * first multipart part, and the header for the file part follows it. The upload endpoint is
 * derived from the Mobile Connector URL, and everything is handed to VxRequest.issuePrintUpload.
 */
package com.prilavio.vpsxprint.requests;

import android.os.Build;
import android.util.Base64;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.objects.VxPrintOptions;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The <code>Upload</code> class defines methods used to issue a Mobile Connector (MX)
 * print upload transaction.
 */
public class Upload extends RequestObject
{
    /**
     * Defines the current document
     */
    public VxDocument document;

    /**
     * Defines the file to upload
     */
    public VxFile file;

    /**
     * Defines the target printer
     */
    public VxPrinter printer;
    /**
     * The copy count and the option list are read from this object when the request string is
     * built, so it must not be null when a send is made.
     */
    private final VxPrintOptions vxPrintOptions;


    /**
     * The constructor only stores its arguments; they are checked later, in issueRequest.
     */
    public Upload(final VxFile file, final VxPrinter printer, final VxDocument document,
                  final VxPrintOptions vxPrintOptions)
    {
        this.file = file;
        this.printer = printer;
        this.document = document;
        this.vxPrintOptions = vxPrintOptions;
    }

    /**
     * Defines methods used to setup and process a file upload.
     *
     * @param request the upload transaction
     */
    @Override
    public boolean issueRequest(final VxRequest request)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // The type is set before the base check, so UPLOAD always passes through the user/password
        // validation in RequestObject.
        request.vxTridType = VxTrid.Type.UPLOAD;

        if (!super.issueRequest(request))
        {
            return false;
        }

        // A missing session id fails without a notification, unlike the printer check below.
        if ((VxApplication.getUserSession().sessionId == null) || (VxApplication.getUserSession().sessionId.isEmpty()))
        {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        if (printer == null)
        {
            VxNotificationView.post(request.context.getResources().getString(R.string.SelectPrinter), null);
            return false;
        }

        // This name labels the exception log entries.
        final String fName = "printRequest";

        // The multipart boundary to use for the upload POST
        String boundary = "Boundary-" + UUID.randomUUID().toString();
        String requestString;
        String requestBase64 = null;

        final String[] params = printer.lrsqUrl.split(":");
        final String prthost = params[1].split("//")[1];
        final String[] params2 = params[2].split("/");
        final String lrsqport = params2[0];
        final boolean blackberry = "hpadvance".equals("blackberry");
        VxTrace.issue(VxTrace.Type.STRING, "TRID", VxTrid.getTrid(request.vxTridType).supportedTrid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", VxTrid.getTrid(request.vxTridType).bestVersion);

        // appsdk and app are sent as the app and appsdk parameters further down.
        final String appsdk = blackberry
                ? "blackberry"
                : ("hpadvance".equals("intune") || "hpadvance".equals("hpadvanceintune") ? "intune" : "standard");
        final String app = "hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")
                ? "hp"
                : "vpsx";

        try
        {
            // builds the request string
            final int tridVersion = VxTrid.getTrid(request.vxTridType).bestVersion;

            // Only the UPLOAD TRID is built here. Any other type, or a version other than 0 or 1,
            // goes to processUnknownRequestVersion and the send is abandoned.
            if (VxTrid.getTrid(request.vxTridType).supportedTrid.equalsIgnoreCase(VxTrid.Type.UPLOAD.getTrid()))
            {
                switch (tridVersion)
                {
                    // Versions 0 and 1 use the same parameter layout.
                    case 0:
                    case 1:
                        final StringBuilder sb = new StringBuilder();
                        // Every parameter, the first one included, starts with '&', so the string
                        // begins with "&trid=".
                        sb.append("&trid=").append(VxTrid.getTrid(request.vxTridType).supportedTrid);
                        sb.append("&tridver=").append(tridVersion);
                        // Only the user id is URL-encoded; the session id, printer name and other
                        // values are appended as they are.
                        sb.append("&usid=").append(URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8"));
                        sb.append("&sessid=").append(VxApplication.getUserSession().sessionId);
                        sb.append("&prtname=").append(printer.name);
                        sb.append("&vpsid=").append(printer.vpsid);
                        sb.append("&lrsqport=").append(lrsqport);
                        sb.append("&prthost=").append(prthost);
                        sb.append("&copies=").append(vxPrintOptions.copies);

                        // getPackageInfo can throw a checked exception, which the outer catch logs
                        // before the method returns false.
                        sb.append("&version=").append(request.context.getPackageManager()
                                .getPackageInfo(request.context.getPackageName(), 0).versionName);
                        sb.append("&sysname=").append("Android " + Build.VERSION.RELEASE);
                        sb.append("&devmod=").append(Build.MANUFACTURER + " " + Build.MODEL);
                        // optsTime tells the server which system-info snapshot the client holds.
                        // When it no longer matches, the server can answer with fault type 4,
                        // which VxFaultItem handles by resending once.
                        sb.append("&mxsysinfotime=").append(VxApplication.getUserSession().mxSysInfo.optsTime);

                        sb.append("&app=").append(app);
                        sb.append("&appsdk=").append(appsdk);

                        sb.append("&deviceid=").append(VxApplication.getMobileDeviceUserInfo().deviceId);

                        sb.append("&debug=").append(Config.getDebugLogging() ? "1" : "0");

                        if (vxPrintOptions.optionList != null)
                        {
                            for (final VxMconOpts optionList : vxPrintOptions.optionList)
                            {
                                // For a default option list, only duplex, color, orientation and
                                // papersize are sent. Each one is sent only when the matching
                                // server capability flag is on, and its value goes through the
                                // VxPrintOptions converter; all other keywords are dropped.
                                if (vxPrintOptions.defaultList)
                                {
                                    if (optionList.keyword.equalsIgnoreCase("duplex")
                                            && VxApplication.getUserSession().mxSysInfo.duplex)
                                    {
                                        sb.append("&").append(optionList.keyword).append("=")
                                                .append(VxPrintOptions.duplexUrlValue(optionList.saveValues
                                                        .get(optionList.selectedIndex)));
                                    }
                                    if (optionList.keyword.equalsIgnoreCase("color")
                                            && VxApplication.getUserSession().mxSysInfo.color)
                                    {
                                        sb.append("&").append(optionList.keyword).append("=")
                                                .append(VxPrintOptions.colorUrlValue(optionList.saveValues
                                                        .get(optionList.selectedIndex)));
                                    }
                                    if (optionList.keyword.equalsIgnoreCase("orientation")
                                            && VxApplication.getUserSession().mxSysInfo.orientation)
                                    {
                                        sb.append("&").append(optionList.keyword)
                                                .append("=")
                                                .append(VxPrintOptions.orientationUrlValue(optionList.saveValues
                                                        .get(optionList.selectedIndex)));
                                    }
                                    else if (optionList.keyword.equalsIgnoreCase("papersize")
                                            && VxApplication.getUserSession().mxSysInfo.paperSize)
                                    {
                                        sb.append("&").append(optionList.keyword)
                                                .append("=")
                                                .append(VxPrintOptions.paperSizeUrlValue(optionList.saveValues
                                                        .get(optionList.selectedIndex)));
                                    }
                                }
                                else
                                {
                                    // A list the user edited sends every keyword with the stored
                                    // value at its selected index, without conversion.
                                    sb.append("&")
                                            .append(optionList.keyword)
                                            .append("=")
                                            .append(optionList.saveValues.get(optionList.selectedIndex));
                                }
                            }
                        }

                        // The level parameter is added only when the printer has a non-empty
                        // level.
                        if (printer.level != null && printer.level.length() > 0)
                        {
                            sb.append("&level=").append(printer.level);
                        }

                        requestString = sb.toString();
                        VxTrace.issue(VxTrace.Type.STRING, "Request String", requestString);
                        break;

                    default:
                        request.processUnknownRequestVersion(tridVersion);
                        return false;
                }
            }
            else
            {
                request.processUnknownRequestVersion(tridVersion);
                return false;
            }
            try
            {
                // Base64.DEFAULT wraps its output into lines, so a long request string becomes
                // several lines in the URLParams part.
                requestBase64 = Base64.encodeToString(requestString.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            }
            catch (final Exception e)
            {
                Message.logException(fName, "", e);
                return false;
            }
            // When the header encoding returns null, the raw document name goes into the filename
            // attribute.
            final String name64 = Utilities.base64EncodeMimeHeaderField(document.name);
            // A random UUID boundary is made for each call. The first part carries the encoded
            // parameters, and the second part's headers end with a blank line and no body.
            final String requestStart = "\r\n--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"URLParams\"\r\n" +
                    "Content-Transfer-Encoding: base64\r\n\r\n" + requestBase64;
            final String requestFileStart = "\r\n--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"" +
                    (null == name64 ? document.name : name64) + "\"\r\n" + "Content-Transfer-Encoding: base64\r\n\r\n";
            // The closing boundary is passed to issuePrintUpload separately from the start text,
            // so the file data can be written between them.
            final String requestEnd = "\r\n--" + boundary + "--\r\n";
            final String mcon = UserSession.getMobileConnectorURL();

            String urlToConnect;
            if (UserSession.isGatewayDirect())
            {
                if (mcon.endsWith("/"))
                {
                    urlToConnect = String.format("%supload", mcon);
                }
                else
                {
                    urlToConnect = String.format("%s/upload", mcon);
                }

            }
            else
            {
                // Only the non-gateway path checks for an empty connector URL.
                if (mcon.isEmpty())
                {
                    Message.issue("Invalid input variable (%s)", "prefDestAddress");
                    return false;
                }
                //If the request is for the nlrswc2 endpoint we have to hit the nlrsupload one, not
                //the webconnect one.
                if (mcon.toLowerCase().contains("/nlrswc2.exe/"))
                {
                    // The path segment is matched without regard to case, so /NLRSWC2.EXE/ is also
                    // swapped for /nlrsupload.exe/.
                    urlToConnect = mcon.replaceAll("(?i)/nlrswc2.exe/", "/nlrsupload.exe/");
                }
                else
                {
                    urlToConnect = mcon.replaceAll("(?i)/webconnect/", "/lrsupload/");
                }
            }

            request.issuePrintUpload(urlToConnect, boundary, requestStart + requestFileStart, requestEnd);

            // True means the upload was handed to the request. It says nothing about whether the
            // server accepted it.
            return true;
        }
        catch (final Exception e)
        {
            Message.logException(fName, "", e);
        }

        return false;
    }
}

package com.prilavio.vpsxprint.securescan.requests;

import android.util.Base64;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.requests.RequestObject;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The <code>SecureScanUpload</code> class uploads a scanned document for a secure scan job through
 * the Mobile Connector, as a multipart POST like the print upload.
 */
public class SecureScanUpload extends RequestObject
{
    /**
     * Defines the current document
     */
    public VxDocument document;

    /**
     * Defines the file to upload; VxHttpUpload reads it
     */
    public VxFile file;

    /**
     * The scan server, its session and the job the document belongs to
     */
    public String server;
    public String sessionId;
    public String jobId;

    /**
     * The document's name and extension as the scan server stores it
     */
    public String filename;
    public String extension;

    public SecureScanUpload(final VxFile file, final VxDocument document)
    {
        this.file = file;
        this.document = document;
    }

    @Override
    public boolean issueRequest(final VxRequest request)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        request.vxTridType = VxTrid.Type.SECURE_SCAN_UPLOAD;

        if (!super.issueRequest(request))
        {
            return false;
        }

        if ((VxApplication.getUserSession().sessionId == null) || VxApplication.getUserSession().sessionId.isEmpty()
                || (file == null))
        {
            return false;
        }

        final String fName = "secureScanUpload";
        final String TRID = VxTrid.getTrid(request.vxTridType).supportedTrid;
        int TRID_VERSION = VxTrid.getTrid(request.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", TRID);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", TRID_VERSION);

        // A bestVersion of -1 is sent as version 0.
        if (TRID_VERSION == -1)
        {
            TRID_VERSION = 0;
        }

        if (!TRID.equalsIgnoreCase(VxTrid.Type.SECURE_SCAN_UPLOAD.getTrid()) || (TRID_VERSION != 0))
        {
            request.processUnknownRequestVersion(TRID_VERSION);
            return false;
        }

        try
        {
            final String name = (filename == null || filename.isEmpty()) ? file.getName() : filename;

            final String requestString = "&trid=" + TRID
                    + "&tridver=" + TRID_VERSION
                    + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
                    + "&sessid=" + VxApplication.getUserSession().sessionId
                    + "&scanserver=" + URLEncoder.encode(server == null ? "" : server, "UTF-8")
                    + "&sessionId=" + URLEncoder.encode(sessionId == null ? "" : sessionId, "UTF-8")
                    + "&jobId=" + URLEncoder.encode(jobId == null ? "" : jobId, "UTF-8")
                    + "&filename=" + URLEncoder.encode(name, "UTF-8")
                    + "&extension=" + URLEncoder.encode(extension == null ? "" : extension, "UTF-8")
                    + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId;

            final String boundary = "Boundary-" + UUID.randomUUID().toString();
            final String requestBase64 = Base64.encodeToString(requestString.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            final String name64 = Utilities.base64EncodeMimeHeaderField(name);

            final String requestStart = "\r\n--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"URLParams\"\r\n" +
                    "Content-Transfer-Encoding: base64\r\n\r\n" + requestBase64;
            // The file's base64 content follows this header directly.
            final String requestFileStart = "\r\n--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"" +
                    (null == name64 ? name : name64) + "\"\r\n" + "Content-Transfer-Encoding: base64\r\n\r\n";
            final String requestEnd = "\r\n--" + boundary + "--\r\n";

            final String mcon = UserSession.getMobileConnectorURL();
            if (mcon == null || mcon.isEmpty())
            {
                Message.issue("Invalid input variable (%s)", "prefDestAddress");
                return false;
            }

            // Uploads go to the Mobile Connector's upload endpoint, as print uploads do.
            String urlToConnect;
            if (UserSession.isGatewayDirect())
            {
                urlToConnect = mcon.endsWith("/") ? mcon + "upload" : mcon + "/upload";
            }
            else if (mcon.toLowerCase().contains("/nlrswc2.exe/"))
            {
                urlToConnect = mcon.replaceAll("(?i)/nlrswc2.exe/", "/nlrsupload.exe/");
            }
            else
            {
                urlToConnect = mcon.replaceAll("(?i)/webconnect/", "/lrsupload/");
            }

            request.issueScanUpload(urlToConnect, boundary, requestStart + requestFileStart, requestEnd);
            return true;
        }
        catch (final Exception e)
        {
            Message.logException(fName, "", e);
        }

        return false;
    }
}

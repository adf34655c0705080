package com.prilavio.vpsxprint.securescan.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.requests.RequestObject;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;

import java.net.URLEncoder;

/**
 * The <code>SecureScan</code> class carries one SOAP 1.2 request for the secure scan server. The
 * Mobile Connector routes the envelope to the scan server; the reply is parsed by VxXmlParser.
 */
public class SecureScan extends RequestObject
{
    /**
     * The scan server the Mobile Connector routes the request to
     */
    public String scanServer;

    /**
     * The SOAP action of the operation
     */
    public String soapAction;

    /**
     * The SOAP 1.2 envelope
     */
    public String requestBody;

    @Override
    public boolean issueRequest(final VxRequest request)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        request.vxTridType = VxTrid.Type.SECURE_SCAN;

        if (!super.issueRequest(request))
        {
            return false;
        }

        // Without a Mobile Connector session or a scan server there is nowhere to route the request.
        if ((VxApplication.getUserSession().sessionId == null) || VxApplication.getUserSession().sessionId.isEmpty()
                || (scanServer == null) || scanServer.isEmpty() || (requestBody == null))
        {
            Message.issue("SecureScan request not issued, no session or scan server");
            return false;
        }

        final String TRID = VxTrid.getTrid(request.vxTridType).supportedTrid;
        final int TRID_VERSION = VxTrid.getTrid(request.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", TRID);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", TRID_VERSION);
        VxTrace.issue(VxTrace.Type.STRING, "SOAPAction", soapAction);

        try
        {
            if (TRID.equalsIgnoreCase(VxTrid.Type.SECURE_SCAN.getTrid()))
            {
                switch (TRID_VERSION)
                {
                    case -1:
                    case 0:
                        // A bestVersion of -1 (sysinfo not read yet) is sent as version 0.
                        String parameters = "&trid=" + TRID
                                + "&tridver=0"
                                + "&sessid=" + VxApplication.getUserSession().sessionId
                                + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
                                + "&scanserver=" + URLEncoder.encode(scanServer, "UTF-8")
                                + "&soapaction=" + URLEncoder.encode(soapAction == null ? "" : soapAction, "UTF-8")
                                + "&soaprequest=" + URLEncoder.encode(requestBody, "UTF-8");

                        request.issue(parameters);
                        return true;
                }
            }
            request.processUnknownRequestVersion(TRID_VERSION);
        }
        catch (Exception ex)
        {
            Message.logException("secureScanRequest", "", ex);
        }
        return false;
    }
}

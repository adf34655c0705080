/*
 * Lists the jobs on the service given by a printer's vpsid, for one queue type, through the node
 * job list transaction. issueRequest checks print release, the printer and its name and vpsid,
 * then the session ID and the web-server mode. It then builds version 0 of the query with vpsid
 * and quetype. The array size comes from VxRequest.JOB_REQUEST_COUNT, where the printer lists use
 * a fixed 99. It returns true only after request.issue has been called.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class NodeJobList extends RequestObject {

    public VxPrinter printer = new VxPrinter();
    /**
     * Defaults to the OUTPUT queue; this numeric value is sent unchanged as quetype.
     */
    public int queueType = PrintRelease.QueueType.OUTPUT.getValue();

    public boolean issueRequest(VxRequest request) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Set first because the TRID and version lookups below read the type back from the
        // request.
        request.vxTridType = VxTrid.Type.VPSX_NODE_JOB_LIST;

        if (super.issueRequest(request) == false) {
            return false;
        }

        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            Message.issue("Print Release Disabled");
            return false;
        }

        // A null printer, name or vpsid each stop the call with a message naming the failing
        // field; empty strings pass these checks.
        if (printer == null) {
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        if (printer.name == null) {
            Message.issue("Invalid input variable (%s)", "printer.name");
            return false;
        }

        if (printer.vpsid == null) {
            Message.issue("Invalid input variable (%s)", "printer.vpsid");
            return false;
        }

        String strSessionId = VxApplication.getUserSession().sessionId;
        // A missing session ID or a web-server session ends the call without a message.
        if (strSessionId == null || strSessionId.length() == 0) {
            return false;
        }

        // Not supported using the WebServer
        if (UserSession.isWebserver()) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
        String trid = VxTrid.getTrid(request.vxTridType).supportedTrid;
        int requestVersion = VxTrid.getTrid(request.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", requestVersion);

        try {
            String s = "";

            // Only version 0 is built; other versions are reported to the request and return
            // false.
            if (trid.equalsIgnoreCase(VxTrid.Type.VPSX_NODE_JOB_LIST.getTrid()) && requestVersion == 0) {
                s =
                    "&trid=" + trid +    // VPSeXcp_NodeJobList request version 0
                        "&tridver=" + requestVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                        "&arraymax=" + VxRequest.JOB_REQUEST_COUNT +
                        "&vpsid=" + printer.vpsid +
                        "&quetype=" + queueType;
                request.issue(s);
            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }
        } catch (Exception e) {
            // Exceptions while encoding or issuing are logged under this tag and turn into false.
            Message.logException("NodeJobListRequest", "", e);
            return false;
        }
        return true;
    }
}

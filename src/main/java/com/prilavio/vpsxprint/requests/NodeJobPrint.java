/*
 * Starts printing the listed spooled files of one job on a named printer, through the
 * personal-print-queue start transaction. issueRequest sets the request type, runs the base-class
 * check and refuses the request when print release is off. It also needs every one of its five
 * inputs to be non-empty, a session ID to exist and the session not to be in web-server mode. It
 * then builds version 0 of the query and hands it to request.issue. It returns true only after
 * that call, and false after a failed check, any other version or an exception.
 */
package com.prilavio.vpsxprint.requests;

import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

/**
 * Callers set every field before issueRequest; each defaults to empty, which the checks reject.
 */
public class NodeJobPrint extends RequestObject {

    public String vpsxId = "";
    public String jobUri = "";
    public String spoolIds = "";
    public String printerName = "";
    public String ppqName = "";

    public boolean issueRequest(VxRequest request) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Set first because the TRID and version lookups below read the type back from the
        // request.
        request.vxTridType = VxTrid.Type.VPSX_NODE_JOB_START_PPQ;

        if (super.issueRequest(request) == false) {
            return false;
        }

        // Unlike the printer list, this refuses the request for any printer whenever print release
        // is off.
        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            Message.issue("Print Release Disabled");
            return false;
        }

        // The inputs are checked in field order, and the first null or empty one is named in the
        // message before the call returns false.
        if (TextUtils.isEmpty(vpsxId)) {
            Message.issue("Invalid input variable (%s)", "vpsxId");
            return false;
        }

        if (TextUtils.isEmpty(jobUri)) {
            Message.issue("Invalid input variable (%s)", "jobUri");
            return false;
        }

        if (TextUtils.isEmpty(spoolIds)) {
            Message.issue("Invalid input variable (%s)", "spoolIds");
            return false;
        }

        if (TextUtils.isEmpty(printerName)) {
            Message.issue("Invalid input variable (%s)", "printerName");
            return false;
        }

        if (TextUtils.isEmpty(ppqName)) {
            Message.issue("Invalid input variable (%s)", "ppqName");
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

            // Only version 0 is built; printerName and ppqName are URL-encoded, while vpsxId,
            // jobUri and spoolIds are appended as given.
            if (trid.equalsIgnoreCase(VxTrid.Type.VPSX_NODE_JOB_START_PPQ.getTrid()) && requestVersion == 0) {
                s =
                    "&trid=" + trid + // VPSeXcp_NodeJobStartPPQ request
                        "&tridver=" + requestVersion + // supported version
                        "&sessid=" + VxApplication.getUserSession().sessionId + // Session ID
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") + // User ID
                        "&vpsid=" + vpsxId +         // VPS Service that the job is on
                        "&joburi=" + jobUri + // JOB Uri
                        "&printkeep=" + "N" + // Do not keep the spooled file in the output queue
                        "&prtname=" + URLEncoder.encode(printerName, "UTF-8") + // Printer name
                        "&ppqname=" + URLEncoder.encode(ppqName, "UTF-8") + // PPQ name
                        "&spoolids=" + spoolIds;    // Spooled file identifiers

                request.issue(s);
            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }
        } catch (Exception e) {
            // Exceptions while encoding or issuing are logged under this tag and turn into false.
            Message.logException("NodeJobPrintRequest", "", e);
            return false;
        }

        return true;
    }
}

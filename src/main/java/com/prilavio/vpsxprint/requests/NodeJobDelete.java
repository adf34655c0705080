/*
 * Cancels one print job, named by a service ID and a job URI, through the node job cancel
 * transaction. issueRequest sets the request type and runs the base-class check. It then refuses
 * the request when print release is off, when either input is null or empty, or when the session
 * has no ID or is a web-server session. After that it builds version 0 of the query. It returns
 * true only after request.issue, and false after a failed check, any other version or an
 * exception.
 */
package com.prilavio.vpsxprint.requests;

import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

/**
 * Callers set vpsxId and jobUri before issueRequest; both default to empty, which the checks
 * reject.
 */
public class NodeJobDelete extends RequestObject {

    public String vpsxId = "";
    public String jobUri = "";

    /**
     * Cancels a print job.
     */

    public boolean issueRequest(VxRequest request) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Set first because the TRID and version lookups below read the type back from the
        // request.
        request.vxTridType = VxTrid.Type.VPSX_NODE_JOB_CANCEL;

        if (super.issueRequest(request) == false) {
            return false;
        }

        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            Message.issue("Print Release Disabled");
            return false;
        }

        // TextUtils.isEmpty rejects both null and empty strings; the message names the field that
        // failed.
        if (TextUtils.isEmpty(vpsxId)) {
            Message.issue("Invalid input variable (%s)", "vpsxId");
            return false;
        }

        if (TextUtils.isEmpty(jobUri)) {
            Message.issue("Invalid input variable (%s)", "jobUri");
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
            if (trid.equalsIgnoreCase(VxTrid.Type.VPSX_NODE_JOB_CANCEL.getTrid()) && requestVersion == 0) {
                s =
                    "&trid=" + trid +                          // VPSeXcp_NodeJobCancel request
                        "&tridver=" + requestVersion +                     // supported version
                        "&sessid=" + VxApplication.getUserSession().sessionId +       // Session ID
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +  // User ID
                        "&vpsid=" + vpsxId +    // VPS Service that the job is on
                        "&joburi=" + jobUri;
                request.issue(s);
            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }
        } catch (Exception e) {
            // Encoding the user ID is the step that can throw here; the exception is logged and
            // becomes false.
            Message.logException("NodeJobDeleteRequest", "", e);
            return false;
        }

        return true;
    }
}

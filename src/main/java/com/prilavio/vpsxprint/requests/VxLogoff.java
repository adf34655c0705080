/*
 * Ends the current server session. The constructor captures the session id and, for gateway-direct
 * sessions, the access token. issueRequest sends the log-off with the captured id, then clears the
 * local session right away without waiting for the reply.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class VxLogoff extends RequestObject {
    public String sessionId;
    public String accessToken;

    public VxLogoff() {
        sessionId = VxApplication.getUserSession().sessionId;
        if (UserSession.isGatewayDirect()) {
            accessToken = Config.getAccessToken();
        }
    }

    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        int tridVer;
        String trid;

        VxTrace.issue(VxTrace.Type.LOCATION);

        vxRequest.vxTridType = VxTrid.Type.LOGOFF_MX;

        if (!super.issueRequest(vxRequest)) {
            return false;
        }

        // With no current session there is nothing to end, so this counts as success and nothing
        // is sent.
        if ((VxApplication.getUserSession().sessionId == null) ||
                (VxApplication.getUserSession().sessionId.length() == 0)) {
            return true;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        try {
            // On a mismatch the local session is still cleared before processUnknownRequestVersion
            // runs, even though no log-off is sent.
            if ((!trid.equalsIgnoreCase(VxTrid.Type.LOGOFF_MX.getTrid())) || (tridVer != 0)) {
                // the Trid version does not match versions known in code
                UserSession.reset();

                vxRequest.processUnknownRequestVersion(tridVer);
                return false;
            }
            // Sends the session id captured in the constructor, not the one current at this
            // moment.
            vxRequest.issue("&trid=" + trid + "&tridver=" + tridVer + "&usid=" +
                    URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")+
                    "&sessid=" + sessionId);
        } catch (Exception e) {
            Message.logException("logoffRequest", "", e);
            return false;
        }

        // Local state is cleared as soon as the request is started, not when the server replies.
        UserSession.reset();
        return true;
    }
}

/*
 * Logs the configured user on and records the session id the server returns. issueRequest ends any
 * existing session with a log-off and resets local session state. Unless the request is a reissue,
 * it also clears the redirect and discovery URLs before sending the user id and password. parse
 * reads the reply and, at the SessID end tag, stores the session and user ids and broadcasts a
 * refresh of the message view.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class VxLogon extends RequestObject {
    // for response
    private String sessionId;

    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        int tridVer;
        String trid;

        VxTrace.issue(VxTrace.Type.LOCATION);

        vxRequest.vxTridType = VxTrid.Type.LOGON_MX;

        if (!super.issueRequest(vxRequest)) {
            return false;
        }

        // release an existing session before logging on again
        if (!TextUtils.isEmpty(VxApplication.getUserSession().sessionId)) {
            // The log-off object is built before resetSession below, so its constructor still
            // reads the old session id.
            VxLogoff vxLogoff = new VxLogoff();
            VxRequest vxLogoffRequest = new VxRequest(vxLogoff);
            vxLogoffRequest.issue();
        }
        VxApplication.getUserSession().resetSession();

        // A reissued logon keeps the redirected and discovery URLs from the earlier attempt; a
        // fresh logon clears them.
        if (!vxRequest.reissuedRequest) {
            VxApplication.getUserSession().setRedirectedURL("");
            VxApplication.getUserSession().discoveryURL = "";
        }

        trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        // Here -1 is mapped to 0, so the logon is still sent when no version is known, whereas the
        // other requests in this package reject -1.
        if (tridVer == -1) {
            // no version known, fall back to version 0
            tridVer = 0;
        }
        try {
            if ((!trid.equalsIgnoreCase(VxTrid.Type.LOGON_MX.getTrid())) || (tridVer != 0)) {
                // the Trid version does not match versions known in code
                vxRequest.processUnknownRequestVersion(tridVer);
                return false;
            }
            // Both the user id and the password are URL-encoded into the query string.
            vxRequest.issue("&trid=" + trid + "&tridver=" + tridVer + "&usid=" +
                    URLEncoder.encode(Config.getUserid(), "UTF-8") + "&passwd=" +
                    URLEncoder.encode(Config.getPassword(), "UTF-8"));
        } catch (Exception e) {
            Message.logException("logonRequest", "", e);
            return false;
        }
        return true;
    }

    /**
     * text holds the trimmed content of the latest text event and is cleared at each start tag;
     * every end tag other than the two response closers goes to parseResponse. Exceptions are
     * printed and stop parsing.
     */
    public void parse(VxXmlParser wsParser, XmlPullParser xrp) {
        int eventType;
        String tagName, text;

        try {
            text = "";
            eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = xrp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = xrp.getText();
                        text = text.trim();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase("m:LogonResponse")) {
                            return;
                        }
                        if (tagName.equalsIgnoreCase("m:MX_WSLogonResponse")) {
                            return;
                        }
                        parseResponse(tagName, text);
                        break;
                }
                eventType = xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String tagName, String text) {
        // For "<SessID>abc</SessID>", the session id becomes "abc" and the user id becomes the
        // configured one; the refresh broadcast is limited to this app's package.
        if (tagName.equalsIgnoreCase("SessID")) {
            sessionId = text;
            VxApplication.getUserSession().sessionId = text;
            VxApplication.getUserSession().userId = Config.getUserid();
            Context context = VxApplication.getContext();
            Intent notifyIntent = new Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW")
                    .setPackage(context.getPackageName());
            context.sendBroadcast(notifyIntent);
        }
    }
}

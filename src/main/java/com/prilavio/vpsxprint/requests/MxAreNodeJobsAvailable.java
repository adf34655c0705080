package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

// Asks the server whether jobs are available on a specific node
public class MxAreNodeJobsAvailable extends RequestObject {
    /**
     * Set by the caller before issueRequest. Left empty, it is sent as "&vpsid=" with no value.
     */
    public String vpsid = "";   // The node vpsid sent with the request
    /**
     * False unless the reply has an available tag reading "true" in any letter case.
     */
    public boolean available = false;


    // Parse the response contents
    public void parse(VxXmlParser vxXmlParser, XmlPullParser xmlPullParser) {
        try {
            int eventType = xmlPullParser.getEventType();
            String tagName = "";
            String tagText = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {

                tagName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Reset per element so a tag without text is not given the previous tag's
                    // value.
                    tagText = "";
                }
                else if (eventType == XmlPullParser.TEXT) {
                    tagText = xmlPullParser.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {

                    // Are we at the end of this object?
                    if (tagName.equalsIgnoreCase("MX_AreNodeJobsAvailableResponse")) {
                        // The end of this response ends parsing and leaves the parser on that tag
                        // for the caller.
                        break;
                    }

                    // Parse the fields from our response
                    parseResponse(tagName, tagText);
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception ex) {
            // Errors are printed and swallowed, so available may keep a value parsed before the
            // failure.
            ex.printStackTrace();
            return;
        }
    }


    // Picks out our fields from the name value pairs in the response
    private void parseResponse(String tagName, String tagValue) {
        if (tagName.equalsIgnoreCase("available")) {
            available =  Boolean.parseBoolean(tagValue);
        }
    }



    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // This is a single trid request
        vxRequest.vxTridType = VxTrid.Type.MX_ARE_NODE_JOBS_AVAILABLE;
        if (! super.issueRequest(vxRequest)) {
            return false;
        }

        // We have to have a session id
        if (VxApplication.getUserSession().sessionId == null ||
            VxApplication.getUserSession().sessionId.length() == 0) {
            return false;
        }

        // Don't send other requests if we already know we are talking to a webserver
        if (UserSession.isWebserver()) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        // Get the enumerated TRID from the type
        String tridName = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        // Only version 0 has a request layout. Other versions go to processUnknownRequestVersion
        // and return false.
        int tridVersion = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", tridName);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVersion);

        try {

            // This is version 0
            if (tridName.equalsIgnoreCase(VxTrid.Type.MX_ARE_NODE_JOBS_AVAILABLE.getTrid())
                    && tridVersion == 0) {

                // Compose the request
                String composedRequestIn = "" +
                        "&trid=" + tridName +
                        "&tridver=" + tridVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                        "&vpsid=" + URLEncoder.encode(vpsid, "UTF-8");
                // usid and vpsid are URL-encoded and sessid is appended as it stands.
                vxRequest.issue(composedRequestIn);
                return true;
            }
            else {
                vxRequest.processUnknownRequestVersion(tridVersion);
                return false;
            }

        } catch (Exception ex) {
            // A null userId or null vpsid makes URLEncoder.encode throw. It ends here and returns
            // false without sending.
            Message.logException("MxAreNodeJobsAvailableRequest", "", ex);
            return false;
        }
    }
}

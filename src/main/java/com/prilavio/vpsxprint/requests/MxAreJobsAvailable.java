package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

// Asks the server whether jobs are available for the user
public class MxAreJobsAvailable extends RequestObject {
    /**
     * Stays false unless the reply has an available tag with text "true". Boolean.parseBoolean
     * gives false for anything else, including empty text.
     */
    public boolean available = false;


    // Parse the response contents
    public void parse(VxXmlParser vxXmlParser, XmlPullParser xmlPullParser) {
        try {
            int eventType = xmlPullParser.getEventType();
            String tagName = "";
            String tagText = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName() is only meaningful on START_TAG and END_TAG, the only branches that
                // use it.
                tagName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Cleared at each start tag. A parent's end tag can still see its last child's
                    // text, which is harmless because only the leaf tag is matched.
                    tagText = "";
                }
                else if (eventType == XmlPullParser.TEXT) {
                    tagText = xmlPullParser.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {

                    // Are we at the end of this object?
                    if (tagName.equalsIgnoreCase("MX_AreJobsAvailableResponse")) {
                        // Stops at the response's closing tag so the caller's parser stays
                        // positioned there.
                        break;
                    }

                    // Parse the fields from our response
                    parseResponse(tagName, tagText);
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception ex) {
            // Errors are printed and ignored, so available keeps its earlier value.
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
        vxRequest.vxTridType = VxTrid.Type.MX_ARE_JOBS_AVAILABLE;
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
        // Only version 0 is composed. Any other version is reported as unknown and the method
        // returns false.
        int tridVersion = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", tridName);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVersion);

        try {

            // This is version 0
            if (tridName.equalsIgnoreCase(VxTrid.Type.MX_ARE_JOBS_AVAILABLE.getTrid())
                    && tridVersion == 0) {

                // Compose the request
                String composedRequestIn = "" +
                        "&trid=" + tridName +
                        "&tridver=" + tridVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8");
                // Sends only trid, tridver, sessid and usid, e.g.
                // "&trid=<name>&tridver=0&sessid=...&usid=...".
                vxRequest.issue(composedRequestIn);
                return true;
            }
            else {
                vxRequest.processUnknownRequestVersion(tridVersion);
                return false;
            }

        } catch (Exception ex) {
            // A null userId makes URLEncoder.encode throw. It is logged here and the request is
            // reported as not issued.
            Message.logException("mxAreJobsAvailableRequest", "", ex);
            return false;
        }
    }
}

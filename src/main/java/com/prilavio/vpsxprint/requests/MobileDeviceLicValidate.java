/*
 * Builds and sends the mobile-device license validation request and reads the server's answer.
 * issueRequest tags the VxRequest with its trid type and checks the base class, the session and
 * the webserver flag. It then composes a version-0 query from the session, the user, the
 * application's device id and licenseType. parse walks the XML response events and passes each
 * closed element to parseResponse, which sets valid.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class MobileDeviceLicValidate extends RequestObject {
    /**
     * Sent as the lictype parameter through getValue(); left at NONE it sends 0, and SECURE_SCAN
     * sends 1.
     */
    public MobileDeviceUserInfo.MobileDeviceLicType licenseType = MobileDeviceUserInfo.MobileDeviceLicType.NONE;
    /**
     * Set only from a Valid element in the response; Boolean.parseBoolean turns any text other
     * than true, in any letter case, into false.
     */
    public boolean valid = false;


    // ----------------------------------------------------------------------------------
    //
    // Mobile Device License Validation Request
    //
    // ----------------------------------------------------------------------------------
    public MobileDeviceLicValidate(Context context) {
        super();
    }


    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // This is a single trid request
        vxRequest.vxTridType = VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_VALIDATE;
        // The trid type is stored on vxRequest before this call because the VxTrid lookups below
        // read it back from there.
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
        // bestVersion picks the branch below: 0 composes and issues the request, while, for
        // example, 1 goes to processUnknownRequestVersion and the method returns false.
        int tridVersion = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", tridName);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVersion);

        // A null user id makes URLEncoder.encode throw, and the catch turns that into a false
        // return without issuing anything.
        try {

            // This is version 0
            if (tridName.equalsIgnoreCase(VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_VALIDATE.getTrid())
                    && tridVersion == 0) {

                // Compose the request
                String composedRequestIn = "" +
                        "&trid=" + tridName +
                        "&tridver=" + tridVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                        "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId +
                        "&lictype=" + licenseType.getValue();
                // The query starts with an ampersand, then trid, tridver, sessid, usid, deviceid
                // and lictype in that order; only the user id is URL-encoded.
                vxRequest.issue(composedRequestIn);
                return true;
            }
            else {
                vxRequest.processUnknownRequestVersion(tridVersion);
                return false;
            }

        } catch (Exception ex) {
            Message.logException("mobileDeviceLicValidateRequest", "", ex);
            return false;
        }
    }


    // Parse the response contents
    public void parse(VxXmlParser vxXmlParser, XmlPullParser xmlPullParser) {
        try {
            int eventType = xmlPullParser.getEventType();
            String tagName = "";
            String tagText = "";

            // tagText is reset at each start tag, so an end tag is paired with the text read
            // inside it: a Valid element holding true calls parseResponse with "Valid" and "true".
            while (eventType != XmlPullParser.END_DOCUMENT) {

                tagName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    tagText = "";
                }
                else if (eventType == XmlPullParser.TEXT) {
                    tagText = xmlPullParser.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {

                    // Are we at the end of this object?
                    if (tagName.equalsIgnoreCase("Server_MobileDeviceValidateLicResponse")) {
                        // Leaves the loop without calling next(), so the parser stays on the
                        // response's closing tag.
                        break;
                    }

                    // Parse the fields from our response
                    parseResponse(tagName, tagText);
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception ex) {
            // A parse failure ends the walk here; fields already set keep their values and the
            // caller is not told.
            ex.printStackTrace();
            return;
        }
    }


    // Picks out our fields from the name value pairs in the response
    private void parseResponse(String tagName, String tagValue) {
        if (tagName.equalsIgnoreCase("Valid")) {
            valid = Boolean.parseBoolean(tagValue);
        }
    }

}

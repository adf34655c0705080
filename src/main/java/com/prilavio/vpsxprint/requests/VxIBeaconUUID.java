/*
 * Requests the iBeacon UUID list for the logged-on user and parses the reply into a caller's list.
 * issueRequest checks that nearby printer scanning is on, that a session exists, and that the
 * transaction id and version match the only one handled here; then it starts the request. parse
 * walks the XML pull events, keeps the last UUID value and adds it to the list at each closing
 * item tag.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;

import java.net.URLEncoder;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VxIBeaconUUID extends RequestObject {
    // for response
    private String uuid;

    public VxIBeaconUUID() {
    }

    /**
     * text holds the trimmed content of the latest text event and is cleared at each start tag;
     * every end tag except the two list closers goes to parseResponse. For
     * "<item><UUID>abc</UUID></item>", the UUID end tag stores "abc" and the item end tag adds it
     * to list. Exceptions are printed, and the list keeps whatever was added before the error.
     */
    public void parse(VxXmlParser wsParser, XmlPullParser xrp, List<String> list) {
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
                        // Closing either list tag ends parsing and leaves the pull parser at that
                        // tag.
                        if (tagName.equalsIgnoreCase("UUIDList")) {
                            return;
                        }
                        if (tagName.equalsIgnoreCase("IBeaconUUIDList")) {
                            return;
                        }
                        parseResponse(tagName, text, list);
                        break;
                }
                eventType = xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String tagName, String text, List<String> list) {
        if ((tagName == null) || (text == null)) {
            return;
        }
        if (tagName.equalsIgnoreCase("UUID")) {
            uuid = text;
            return;
        }
        if (tagName.equalsIgnoreCase("item")) {
            // Empty UUIDs are skipped, and a null list simply discards the value.
            if (uuid.length() > 0) {
                if (list != null) {
                    list.add(uuid);
                }
            }
        }
    }

    /**
     * Returns true once the request has been started, since the reply arrives later. False means
     * this request was not sent, though on a version mismatch processUnknownRequestVersion may
     * issue a system-info request instead.
     */
    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        int tridVer;
        String trid;

        VxTrace.issue(VxTrace.Type.LOCATION);

        vxRequest.vxTridType = VxTrid.Type.IBEACON_UUID_LIST;

        if (!super.issueRequest(vxRequest)) {
            return false;
        }

        if (!VxApplication.getUserSession().mxSysInfo.nearbyPrinterScanning) {
            Message.issue("Print Release Disabled");
            return false;
        }

        if ((VxApplication.getUserSession().sessionId == null) ||
                (VxApplication.getUserSession().sessionId.length() == 0)) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        try {
            // Only version 0 of this transaction id is handled; any other version, including -1,
            // goes to processUnknownRequestVersion.
            if ((!trid.equalsIgnoreCase(VxTrid.Type.IBEACON_UUID_LIST.getTrid())) || (tridVer != 0)) {
                // the Trid version does not match versions known in code
                vxRequest.processUnknownRequestVersion(tridVer);
                return false;
            }

            // The user id is URL-encoded, the session id is appended as it is, and arraymax is
            // fixed at 20.
            vxRequest.issue("&trid=" + trid + "&tridver=" + tridVer + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid=" +
                    URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") + "&arraymax=20");
        } catch (Exception e) {
            Message.logException("iBeaconUUIDList", "", e);
            return false;
        }
        return true;
    }
}

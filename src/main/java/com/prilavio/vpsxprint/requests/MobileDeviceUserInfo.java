/*
 * Fetches the device and user record for the current session, including secure-scan license
 * details, and publishes the scan values to the application's secure-scan settings. issueRequest
 * composes a version-0 query from the session, the user, the application's device id and the
 * system device name. parse walks the XML response and passes each closed element to
 * parseResponse, which fills this object's fields. The processingSecureScan flag limits the
 * license fields to the SecureScanLicenseInfo block. When the outer element closes, parse copies
 * the scan fields to VxApplication.getSecureScan(), and deviceId() separately supplies an id kept
 * in Config.
 */
package com.prilavio.vpsxprint.requests;

import android.provider.Settings;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class MobileDeviceUserInfo extends RequestObject {
    public String userId;
    public String deviceId;

    /**
     * Stays null unless the response has a ScanServer element; a null value keeps the secure-scan
     * server that is already set, as the copy in parse checks for null.
     */
    public String scanServer = null;
    /**
     * Filled from MaxRefCount and CurrentRefCount inside the license block with Integer.parseInt,
     * which throws on empty or non-numeric text.
     */
    public int scanMaxRefCount = 0;
    public int scanRefCount = 0;
    /**
     * These flags are set only inside the license block but are always copied at the end, so a
     * response without them writes their current values, which are false on a fresh object.
     */
    public boolean scanLicensed = false;
    public boolean scanDisabled = false;
    public boolean scanSystemLicAvailable;

    // Helper variables
    private boolean processingSecureScan = false;


    public MobileDeviceUserInfo() {
    }


    // Returns the stored device id, creating and saving a new one if none exists
    public static String deviceId() {
        // Reuses the id stored in Config; only when it is null or empty is a random UUID created,
        // stored and saved, so later calls return the same value.
        String id = Config.getDeviceId();
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString();
            Config.setDeviceId(id);
            Config.save(VxApplication.getContext());
        }
        return id;
    }


    @Override
    public boolean issueRequest(VxRequest vxRequest) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // This is a single trid request
        vxRequest.vxTridType = VxTrid.Type.VSVX_MOBILE_DEVICE_USER_INFO;
        // vxTridType is assigned before this check and is read back for the VxTrid lookup below.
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
        int tridVersion = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING, "TRID", tridName);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVersion);

        // Settings.Global.getString returns null when DEVICE_NAME is not set, and
        // URLEncoder.encode throws on null, so that case ends in the catch and returns false
        // without issuing.
        try {

            // This is version 0
            if (tridName.equalsIgnoreCase(VxTrid.Type.VSVX_MOBILE_DEVICE_USER_INFO.getTrid())
                    && tridVersion == 0) {

                // Compose the request
                String composedRequestIn = "" +
                        "&trid=" + tridName +
                        "&tridver=" + tridVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                        "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId +
                        "&devicedesc=" + URLEncoder.encode(Settings.Global.getString(VxApplication.getContext().getContentResolver(), Settings.Global.DEVICE_NAME), "UTF-8");
                // The parameters are laid out as in the license request, but devicedesc carries
                // the encoded device name in place of lictype.
                vxRequest.issue(composedRequestIn);
                return true;
            }
            else {
                vxRequest.processUnknownRequestVersion(tridVersion);
                return false;
            }

        } catch (Exception ex) {
            Message.logException("mobileDeviceUserInfoRequest", "", ex);
            return false;
        }
    }


    // Parse the response contents
    public void parse(VxXmlParser vxXmlParser, XmlPullParser xmlPullParser) {
        try {
            int eventType = xmlPullParser.getEventType();
            String tagName = "";
            String tagText = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {

                tagName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    tagText = "";

                    // Opening SecureScanLicenseInfo turns the flag on and its end tag clears it in
                    // parseResponse, so Licensed or MaxRefCount elements outside that block are
                    // ignored.
                    if (tagName.equalsIgnoreCase("SecureScanLicenseInfo")) {
                        processingSecureScan = true;
                    }
                }
                else if (eventType == XmlPullParser.TEXT) {
                    tagText = xmlPullParser.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {

                    // Are we at the end of this object?
                    if (tagName.equalsIgnoreCase("MobileUserDeviceInfo") ||
                        tagName.equalsIgnoreCase("Server_MobileDeviceUserInfoResponse")) {

                        // Update the VxApplication settings
                        if (scanServer != null) {
                            VxApplication.getSecureScan().server = scanServer;
                        }
                        // Either closing element publishes the parsed values; for example, a block
                        // with MaxRefCount 5 and CurrentRefCount 2 sets maxRefCount to 5 and
                        // refCount to 2.
                        VxApplication.getSecureScan().maxRefCount = scanMaxRefCount;
                        VxApplication.getSecureScan().refCount = scanRefCount;
                        VxApplication.getSecureScan().licensed = scanLicensed;
                        VxApplication.getSecureScan().licenseDisabled = scanDisabled;
                        VxApplication.getSecureScan().systemLicAvailable = scanSystemLicAvailable;
                        // Breaking before next() leaves the parser on this closing tag.
                        break;
                    }

                    // Parse the fields from our response
                    parseResponse(tagName, tagText);
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception ex) {
            // An exception from parseResponse, such as a bad number, lands here and skips the copy
            // to the secure-scan settings.
            ex.printStackTrace();
            return;
        }
    }


    // Picks out our fields from the name value pairs in the response
    private void parseResponse(String tagName, String tagValue) {
        // Every closed element is logged with its text, including container elements, whose text
        // may be empty or may be the text left over from their last child.
        Message.issue("MobileDeviceUserInfo XML --> " + tagName + "    " + tagValue);
        if (tagName.equalsIgnoreCase("DeviceID")) {
            deviceId = tagValue;
        }
        else if (tagName.equalsIgnoreCase("UserID")) {
            userId = tagValue;
        }
        else if (tagName.equalsIgnoreCase("ScanServer")) {
            scanServer = tagValue;
        }
        else if (tagName.equalsIgnoreCase("SecureScanLicenseInfo")) {
            // This branch runs when the license block closes and clears the flag, so later sibling
            // elements are not read as license fields.
            processingSecureScan = false;
        }
        else if (processingSecureScan) {
            if (tagName.equalsIgnoreCase("Licensed")) {
                scanLicensed = Boolean.parseBoolean(tagValue); ;
            }
            else if (tagName.equalsIgnoreCase("Disabled")) {
                scanDisabled = Boolean.parseBoolean(tagValue); ;
            }
            else if (tagName.equalsIgnoreCase("MaxRefCount")) {
                scanMaxRefCount = Integer.parseInt(tagValue);
            }
            else if (tagName.equalsIgnoreCase("CurrentRefCount")) {
                scanRefCount = Integer.parseInt(tagValue);
            }
            else if (tagName.equalsIgnoreCase("SystemLicAvailable")) {
                scanSystemLicAvailable = Boolean.parseBoolean(tagValue);
            }
        }
    }


    // License Types
    public enum MobileDeviceLicType {
        /**
         * getValue() supplies the number that the license validation request sends as lictype.
         */
        NONE(0),
        SECURE_SCAN(1);

        private final int value;

        MobileDeviceLicType(int val) {
            this.value = val;
        }
        public int getValue() { return value; }
    }

}

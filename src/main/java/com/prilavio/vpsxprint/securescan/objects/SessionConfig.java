/*
 * Reads the session section of a configuration response from a pull parser into login flags, a
 * timeout and a login label, and refills the user session's list of scan file extensions. parse
 * walks events from the parser's current position and keeps the trimmed text of the latest text
 * event. At each end tag it hands the tag's name and that text to parseResponse, which matches
 * names case-insensitively. The extensions flag is shared by both methods and decides whether
 * string elements count as extensions.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class SessionConfig {

    private boolean hasUserManager;
    private boolean isBackgroundUserManager;
    private boolean isLoginWithoutPassword;
    /**
     * Not set by the constructor, so it stays 0 until a SessionTimout element with numeric text is
     * parsed.
     */
    private int sessionTimeout;
    private boolean canSetPassword;
    private boolean isLoginUserOnly;
    private boolean isLoginUserHideInput;
    private String loginUserLabel;

    /**
     * True only between the DocumentFileExtensions start and end tags.
     */
    private boolean extensions;

    public SessionConfig() {
        hasUserManager = false;
        isBackgroundUserManager = false;
        isLoginWithoutPassword = false;
        canSetPassword=false;
        isLoginUserOnly=false;
        isLoginUserHideInput=false;
        loginUserLabel = "";

        extensions=false;
    }


    /**
     * Stops at the GetConfigurationResult end tag and saves the extensions there; if the document
     * ends first or the XML fails to parse, nothing is saved.
     */
    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tag.equalsIgnoreCase("DocumentFileExtensions")) {
                        extensions = true;
                        // Clearing at the start tag makes each DocumentFileExtensions block
                        // replace the stored list instead of appending to it.
                        VxApplication.getUserSession().scanExtensions.clear();
                    }
                    // Reset so an element with no text, such as an empty tag, reports an empty
                    // string rather than the text of the element before it.
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equalsIgnoreCase("DocumentFileExtensions"))
                        extensions = false;

                    if (tag.equalsIgnoreCase("GetConfigurationResult")) {
                        VxApplication.getUserSession().saveScanExtensions(VxApplication.getContext());
                        // Returning here leaves the parser on this end tag for the caller, and
                        // later elements are not read by this method.
                        return;
                    }

                    parseResponse(tag, value);
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseResponse(String key, String value) {

        if(key.equalsIgnoreCase("HasUserManager")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or
            // empty text all give false.
            hasUserManager = Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("IsBackgroundUserManager")){
            isBackgroundUserManager=Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("IsLoginWithoutPassword")){
            isLoginWithoutPassword=Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("SessionTimout")){
            // Empty or non-numeric text keeps the previous timeout, and parsing goes on.
            try {
                sessionTimeout=Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return;
        }else if(key.equalsIgnoreCase("CanSetPassword")){
            canSetPassword=Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("LoginUserOnly")){
            isLoginUserOnly=Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("LoginUserHideInput")){
            isLoginUserHideInput=Boolean.parseBoolean(value);
            return;
        }else if(key.equalsIgnoreCase("LoginUserLabel")){
            loginUserLabel=value;
            return;
        }else if(extensions && key.equalsIgnoreCase("string")){
            VxApplication.getUserSession().scanExtensions.add(value);
            return;
        }

    }


}

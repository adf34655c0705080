/*
 * Reads the server's version and security strings from a VsvxSysInfo XML element and copies them
 * into the session's ServerInfo once the closing tag is reached; if parsing fails or the tag never
 * closes, the session copy is left unchanged.
 */
package com.prilavio.vpsxprint.session;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class ServerInfo {
    
    public String
        version = "",
        security = "";
    
    ServerInfo(){
    }
    
    //--------------------------------------------------------------------------------------------------------------
    // Parse the XML response
    //--------------------------------------------------------------------------------------------------------------
    public void parse(VxXmlParser parser, XmlPullParser xpp) {
       
        try {

            String responseText = "";

            int eventType = xpp.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
            
                String  tag = xpp.getName();
                
                // The latest trimmed text is kept and cleared at each start tag, so an empty
                // element yields "".
                if (eventType == XmlPullParser.START_TAG) {
                    responseText = "";
                }
                else if (eventType == XmlPullParser.TEXT) {
                    responseText = xpp.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {

                    // Copies into the session's instance, which may be a different object from
                    // this one.
                    if (tag.equalsIgnoreCase("VsvxSysInfo")) {
                        VxApplication.getUserSession().serverInfo.version = version;
                        VxApplication.getUserSession().serverInfo.security = security;
                        return;
                    } else {
                        parseResponse(tag, responseText);
                    }
                }
                
                eventType = xpp.next();
                
            }

        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }

    private void parseResponse(String tag, String responseText) {
        // The two checks are independent and ignore case; any other tag is ignored.
        if (tag.equalsIgnoreCase("Version")) {
            version = responseText;
        }
        if (tag.equalsIgnoreCase("Security")) {
            security = responseText;
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    // Reset the security info
    //--------------------------------------------------------------------------------------------------------------
    public void reset() {
        // Only security is cleared; version keeps its last value.
        security = "";
    }
}

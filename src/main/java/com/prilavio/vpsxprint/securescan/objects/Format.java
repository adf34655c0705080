/*
 * Reads a Format element's child values (type, format string, error message, strictness) from the
 * pull parser until the closing Format tag.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

class Format {
    String formatString;
    private String type;
    private String errorMessage;
    private boolean isStrict;

    void parse(VxXmlParser vxParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Clearing text at each start tag means every end tag sees only the text of
                    // its own element; for <IsStrict>TRUE</IsStrict> the end tag receives "TRUE"
                    // and sets isStrict to true.
                    text = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    text = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xpp.getName();
                    // Stops on the Format end tag before parseResponse, so the closing tag itself
                    // is never matched against the child names.
                    if (name.equalsIgnoreCase("Format")) {
                        break;
                    }
                    parseResponse(name, text);
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String name, String text) {
        if (name.equalsIgnoreCase("Type")) {
            this.type = text;
        } else if (name.equalsIgnoreCase("FormatString")) {
            this.formatString = text;
        } else if (name.equalsIgnoreCase("ErrorMessage")) {
            this.errorMessage = text;
        } else if (name.equalsIgnoreCase("IsStrict")) {
            this.isStrict = Boolean.parseBoolean(text);
        }
    }
}

/*
 * Fills a floor-plan record from an XML pull-parser response. parse first registers this instance
 * as the result on the current GetFloorPlanInfo request. It then walks the events, keeping the
 * latest trimmed text and passing each closing tag with that text to parseResponse, which stores
 * the location, file name, date and size. Parsing stops at the closing MX_GetFloorPlanInfoResponse
 * tag or at end of document.
 */
package com.prilavio.vpsxprint.objects;

import com.prilavio.vpsxprint.requests.GetFloorPlanInfo;
import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class VxFloorPlanInfo {
    public String location;
    private String fileName;
    private String fileDate;
    public int fileSize;

    public void parse(VxXmlParser requestParser, XmlPullParser parser) {
        int event;
        String text;
        ((GetFloorPlanInfo) requestParser.vxRequest.requestObject).returnFloorPlanInfo = this;

        try {
            event = parser.getEventType();
            text = "";

            //iterate through the document
            while (event != XmlPullParser.END_DOCUMENT) {

                String tag = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Clearing at each start tag gives an element with no text an empty value
                        // rather than the previous element's text.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        // Returning here leaves the parser on the response's closing tag without
                        // consuming anything after it.
                        if (tag.equalsIgnoreCase("MX_GetFloorPlanInfoResponse"))
                            return;
                        parseResponse(tag, text);
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse or read failure is only printed; fields set before it keep their values.
            e.printStackTrace();
        }
    }

    private void parseResponse(String tag, String text) {
        if (tag.equalsIgnoreCase("location")) {
            location = text;
        } else if (tag.equalsIgnoreCase("filename")) {
            fileName = text;
        } else if (tag.equalsIgnoreCase("filedate")) {
            fileDate = text;
        } else if (tag.equalsIgnoreCase("filesize")) {
            // A missing or non-numeric size such as "12kB" leaves fileSize at 0.
            try {
                fileSize = Integer.parseInt(text);
            } catch ( Exception ignored ) {
                fileSize = 0;
            }
        }
    }
}

/*
 * Holds one server validation message for a form field: the field's id and title, the message text
 * and whether the field is mandatory. parse reads element text until the ValidationMessage end
 * tag, then appends this object to the list in the parser's parseArray and returns.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ValidationMessage {

    /*
    <ValidationMessage>
      <Context i:nil="true" xmlns:d1p1="http://www.w3.org/2001/XMLSchema-instance"/>
      <FieldId>e4b6bfda-8682-43d4-854b-831a773a11ab</FieldId>
      <FieldTitle>Folder</FieldTitle>
      <IsMandatory>false</IsMandatory>
      <Message>Please enter Folder in the Folder field.</Message>
    </ValidationMessage>
    */

    private String fieldId;
    private String fieldTitle;
    private String message;
    private boolean isMandatory;

    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();

            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the closing ValidationMessage tag adds this object, so if the document
                    // ends first it is never added to the list.
                    if (tag.equalsIgnoreCase("ValidationMessage")) {
                        ((List) vxXmlParser.parseArray).add(this);
                        return;
                    } else {
                        // End tags with other names, such as Context, fall through parseResponse
                        // and change nothing.
                        parseResponse(tag, value);
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String key, String text) {
        if (key.equalsIgnoreCase("FieldId")) {
            fieldId = text;
            return;
        }
        if (key.equalsIgnoreCase("FieldTitle")) {
            fieldTitle = text;
            return;
        }
        if (key.equalsIgnoreCase("Message")) {
            message = text;
            return;
        }
        if (key.equalsIgnoreCase("IsMandatory")) {
            // True only for the text "true" in any letter case; an empty IsMandatory element gives
            // false.
            isMandatory = Boolean.parseBoolean(text);
            return;
        }
    }
}

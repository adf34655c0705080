/*
 * Parses an email field element and sends nested Field definitions into two lists: those inside
 * SourceFields go to a private list, and those inside Fields go to the inherited ComplexField
 * list. Container flags are set and cleared on start and end tags. Each end tag's trimmed text is
 * checked for the IsDynamic and SourceFieldsOnlyInput flags.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class EmailField extends ComplexField {
    private final List<Field> sourceFields = new ArrayList<Field>();
    private boolean sourceFieldsOnlyInput;
    private boolean parsingSourceFields = false;

    EmailField() {

    }

    public void parse(VxXmlParser vxParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("SourceFields")) {
                        parsingSourceFields = true;
                    } else if (name.equalsIgnoreCase("Fields")) {
                        parsingFields = true;
                    }
                    // Each nested Field is built by Field.mainParse, which picks the concrete
                    // subclass from its Type attribute and appends it to the given list.
                    if (parsingFields && name.equalsIgnoreCase("Field")) {
                        Field f = new Field();
                        f.mainParse(vxParser, xpp, fields);
                    }
                    if (parsingSourceFields && name.equalsIgnoreCase("Field")) {
                        Field f = new Field();
                        f.mainParse(vxParser, xpp, sourceFields);
                    }
                    text = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    text = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("SourceFields")) {
                        parsingSourceFields = false;
                    }
                    if (parsingFields && name.equalsIgnoreCase("Fields")) {
                        parsingFields = false;
                    } else if (!parsingSourceFields && !parsingFields && name.equalsIgnoreCase("Field")) {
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

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, so a missing or other value
     * leaves the flag false.
     */
    private void parseResponse(String name, String text) {
        if (name.equalsIgnoreCase("IsDynamic")) {
            isDynamic = Boolean.parseBoolean(text);
        } else if (name.equalsIgnoreCase("SourceFieldsOnlyInput")) {
            sourceFieldsOnlyInput = Boolean.parseBoolean(text);
        }
    }
}

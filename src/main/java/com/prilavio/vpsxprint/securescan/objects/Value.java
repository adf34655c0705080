/*
 * Reads a field's value from the pull parser: its field id, single value, type and, inside a
 * Values element, a list of strings. parse passes every end tag, with the latest trimmed text, to
 * parseResponse. It runs until the end of the document, since no closing tag stops it.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Value {

    /*
        <Values/>
        <Value/>
        <Values>
        <string>Button</string>
        </Values>
        <Value/>
    */

    public String fieldId;
    public String value;
    public String type;
    public List<String> values;


    /**
     * True only between the Values start and end tags.
     */
    private boolean parsingValues;

    public Value(){
        parsingValues=false;
    }

    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if(tag.equalsIgnoreCase("Values")){
                        // A new list is made at each Values start, so a second Values block
                        // replaces the first; without a Values element, values stays null.
                        values=new ArrayList<>();
                        parsingValues=true;
                    }
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if(tag.equalsIgnoreCase("Values"))
                        parsingValues=false;

                    parseResponse(tag, value);
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String key, String text) {

        if(key.equalsIgnoreCase("FieldId")){
            fieldId=text;
            return;
        }

        if(key.equalsIgnoreCase("Value")){
            value=text;
            return;
        }

        // Strings outside a Values block are ignored and fall through to the Type test.
        if(parsingValues)
            if (key.equalsIgnoreCase("string")) {
                values.add(text);
                return;
            }

        if(key.equalsIgnoreCase("Type")){
            type=text;
            return;
        }

    }





}

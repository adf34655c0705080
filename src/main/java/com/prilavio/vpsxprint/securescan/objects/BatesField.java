/*
 * Parses a Bates element from the scan server's XML. It collects the element's nested field
 * definitions and template choices, then binds each recognised field to a typed public reference
 * by its id. parse walks the pull parser from its current event, and two flags track whether it is
 * inside Fields or Templates. Each nested Field start tag goes to Field.mainParse, which builds
 * the concrete subclass. Once the loop stops, the temporary list is scanned and cleared, so the
 * parsed fields stay reachable only through the typed references.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BatesField extends ComplexField {
    /**
     * Shadows ComplexField.fields, so nested fields parsed here go into this private list rather
     * than the inherited one, which stays empty for a BatesField.
     */
    private final List<Field> fields = new ArrayList<Field>();
    public SwitchField activeField;
    public SwitchField startNumberActiveField;
    public SwitchField prefixEnabledField;
    public SwitchField postfixEnabledField;
    public SwitchField startNumberEnabledField;
    public SelectField templatesField;
    public TextField prefixField;
    public TextField postfixField;
    public TextField startNumberField;
    private final List<SelectValue> templates = new ArrayList<SelectValue>();
    private boolean parsingTemplates = false;

    public void parse(VxXmlParser vxParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("Fields")) {
                        parsingFields = true;
                    } else if (name.equalsIgnoreCase("Templates")) {
                        parsingTemplates = true;
                    } else if (parsingFields && name.equalsIgnoreCase("Field")) {
                        Field f = new Field();
                        f.mainParse(vxParser, xpp, fields);
                    } else if (parsingTemplates && name.equalsIgnoreCase("SelectValue")) {
                        SelectValue sv = new SelectValue();
                        sv.parse(this, xpp);
                        templates.add(sv);
                    }
                    text = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    text = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xpp.getName();
                    if (parsingFields && name.equalsIgnoreCase("Fields")) {
                        parsingFields = false;
                    } else if (!parsingFields && name.equalsIgnoreCase("Field")) {
                        break;
                    } else if (name.equalsIgnoreCase("Templates")) {
                        parsingTemplates = false;
                    }
                    parseResponse(name, text);
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing threw, binding whatever was collected; each cast relies on the
        // server sending that id with the matching Type attribute.
        for (Field field : fields) {
            if (field.id.equalsIgnoreCase("BATES_ACTIVE")) {
                activeField = (SwitchField) field;
            } else if (field.id.equalsIgnoreCase("BATES_START_NUMBER_IS_ACTIVE")) {
                startNumberActiveField = (SwitchField) field;
            } else if (field.id.equalsIgnoreCase("BATES_PREFIX_ENABLED")) {
                prefixEnabledField = (SwitchField) field;
            } else if (field.id.equalsIgnoreCase("BATES_POSTFIX_ENABLED")) {
                postfixEnabledField = (SwitchField) field;
            } else if (field.id.equalsIgnoreCase("BATES_START_NUMBER_ENABLED")) {
                startNumberEnabledField = (SwitchField) field;
            } else if (field.id.equalsIgnoreCase("BATES_TEMPLATE")) {
                templatesField = (SelectField) field;
            } else if (field.id.equalsIgnoreCase("BATES_PREFIX")) {
                prefixField = (TextField) field;
            } else if (field.id.equalsIgnoreCase("BATES_POSTFIX")) {
                postfixField = (TextField) field;
            } else if (field.id.equalsIgnoreCase("BATES_START_NUMBER")) {
                startNumberField = (TextField) field;
            }
        }
        fields.clear();
    }

    private void parseResponse(String name, String text) {

    }
}

/*
 * Describes a text input field of a scan form, checks the user's entry and stores it. parse fills
 * the character class, length limit and confirm and password flags from the field's XML, hands a
 * Format start tag to a nested Format parser, and stops at the Field end tag. isValidValue checks
 * locally; when a format string and a callback are present, it starts a server check instead and
 * says the answer comes later. save chains these steps and stores the text only after a local YES
 * or a true server answer without a fault.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import org.xmlpull.v1.XmlPullParser;

public class TextField extends Field {

    public String characterClass;
    /**
     * Stays 0 when no MaxLength element was parsed, and then the length test never passes, so only
     * the server check can accept the value.
     */
    private int maxLength;


    //Text Field

    //<CharacterClass>TEXT</CharacterClass>
    //<Confirm>false</Confirm>
    //<ConfirmTitle i:nil="true"/>
    //<Format/>
    //<MaxLength>100</MaxLength>
    //<Password>false</Password>

    private boolean password;
    public boolean confirm;
    private String confirmTitle;


    private Format format;


    TextField(){



    }




    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if(tag.equalsIgnoreCase("Format")){
                        format=new Format();
                        // The nested parser reads the Format element's events, and this loop then
                        // continues from wherever Format.parse leaves the parser.
                        format.parse(vxXmlParser,xpp);
                    }
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equalsIgnoreCase("Field")) {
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

        if(key.equalsIgnoreCase("CharacterClass")) {
            characterClass = value;
            return;
        }if(key.equalsIgnoreCase("MaxLength")){
            // Non-numeric text throws NumberFormatException, which parse catches, and parsing of
            // this field ends there.
            maxLength = Integer.parseInt(value);
            return;
        }if(key.equalsIgnoreCase("Confirm")){
            confirm = Boolean.parseBoolean(value);
            return;
        }if(key.equalsIgnoreCase("Password")){
            password = Boolean.parseBoolean(value);
            return;
        }if(key.equalsIgnoreCase("ConfirmTitle")){
            confirmTitle=value;
            return;
        }
    }


    public Valid isValidValue(Context context, String value, String confirmValue, RequestResponseCallback callback){


        // characterClass must already be parsed, since a null here throws; a non-empty value that
        // fails the email pattern is rejected, and an empty one goes on to the mandatory test.
        if(characterClass.equalsIgnoreCase(TextCharacterClass.EMAIL.getValue())){
            if(value!=null && value.length()!=0){
                if(!Patterns.EMAIL_ADDRESS.matcher(value).matches()){
                    return Valid.NO;
                }
            }
        }

        if(isMandatory){
            if(value==null)
                return Valid.NO;
            if(value.length()==0)
                return Valid.NO;
        }

        if(confirm){
            if(value==null)
                return Valid.NO;
            if(!value.equalsIgnoreCase(confirmValue))
                return Valid.NO;
        }

        boolean lengthValid=false;

        // Example: with maxLength 10, "scanner" (7 characters) sets lengthValid, while an
        // 11-character or null value leaves it false.
        if(maxLength>0)
            if(value!=null)
                if(value.length()<=maxLength)
                    lengthValid=true;

        // A format string means the server validates the value asynchronously
        if(callback!=null)
        if(format!=null && format.formatString!=null)
            if(format.formatString.length()>0){
                // In this branch the server check takes precedence, and the local length result is
                // discarded.
                isValidValue(context,value,callback);
                return Valid.WAIT_FOR_CALLBACK;
            }

        if(lengthValid)
            return Valid.YES;

        return Valid.NO;
    }


    //Helpers
    /**
     * Checks the text (locally or on the server, as isValidValue decides) and stores it; saved runs
     * once it is stored. Faults and an invalid text show their notices.
     */
    public void save(Activity activity, String text, Runnable saved) {
        // Built first but run later, either at once for a local YES or from the server check's
        // callback; it stores the text locally only if setValue's reply carries no fault.
        RequestResponseCallback store = (request, response) -> setValue(activity, text, (request1, response1) -> {
            if (SoapFault.shown(activity, response1)) {
                return;
            }
            value = text;
            saved.run();
        });

        // The text is passed as its own confirmation, so the confirm test passes for any non-null
        // text.
        Valid valid = isValidValue(activity, text, text, (request, response) -> {
            if (!SoapFault.shown(activity, response) && response.xmlParser.genericBool) {
                store.requestReturned(request, response);
            } else {
                VxNotificationView.show(activity, activity.getString(R.string.InvalidInput), "", null);
            }
        });

        if (valid == Valid.YES) {
            // No server reply exists in the local case, so null request and response are passed,
            // and store ignores both.
            store.requestReturned(null, null);
        } else if (valid == Valid.NO) {
            VxNotificationView.show(activity, activity.getString(R.string.InvalidInput), "", null);
        }
    }

    public enum Valid{
        NO, YES, WAIT_FOR_CALLBACK
    }

    public enum TextCharacterClass{
        TEXT("TEXT"), NUMBER("NUMBER"), EMAIL("EMAIL");

        private final String v;

        private TextCharacterClass(String v){
            this.v=v;
        }

        public String getValue(){
            return v;
        }
    }
}

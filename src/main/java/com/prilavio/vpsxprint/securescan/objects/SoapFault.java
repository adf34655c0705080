/*
 * Holds the id, message, source and stack trace of a SOAP fault reply and shows its message to the
 * user. parse reads to the end of the document, but it passes end tags to parseResponse only after
 * a detail start tag, so Id or Message elements before detail are ignored. shown checks whether a
 * response's parsed object is exactly this class and, if so, shows its message under the Error
 * title.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.app.Activity;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class SoapFault {


    public String id;
    public String message;
    private String source;
    private String stackTrace;


    /**
     * Shows the fault the response carries, if it is one; true if it was.
     */
    public static boolean shown(Activity activity, VxResponse response) {
        if (response != null && response.xmlParser != null && response.xmlParser.parseObject != null
                && response.xmlParser.parseObject.getClass() == SoapFault.class) {
            VxNotificationView.show(activity, activity.getString(R.string.Error), ((SoapFault) response.xmlParser.parseObject).message, null);
            return true;
        }
        return false;
    }

    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String value = "";

            // Once set, it stays true to the end of the document, so end tags after the detail
            // element closes are also dispatched.
            boolean fault=false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tag.equalsIgnoreCase("detail")) {
                        fault=true;
                    }

                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (fault) {
                        parseResponse(tag, value);
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseResponse(String key, String value) {
        if(key.equalsIgnoreCase("Id")) {
            id = value;
            return;
        }
        if(key.equalsIgnoreCase("Message")) {
            message = value;
            return;
        }
        if(key.equalsIgnoreCase("Source")) {
            source = value;
            return;
        }
        if(key.equalsIgnoreCase("StackTrace")) {
            stackTrace = value;
            return;
        }
    }
}

/*
 * Models one scan-form field described by the server's XML and sends that field's SOAP 1.2
 * requests to the scan server. mainParse reads a Field element's Type and Scope, builds the
 * matching subclass, fills its attributes with parseAttributes, lets the subclass parse its
 * children and appends it to the caller's list. Each request method concatenates an envelope from
 * the session id held by the application's SecureScan, this field's jobId and id, and any values.
 * It then issues a VxRequest whose callback receives the reply. Parcel support carries the
 * attribute strings and value between Android components.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.securescan.requests.SecureScan;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Instances built by mainParse carry the server's attributes; a plain Field is also used as a
 * throwaway parser whose own state is discarded.
 */
public class Field implements Parcelable {
    public static int ACTIVITY_REQUEST_CODE_FIELD = 10000;
    public static int ACTIVITY_REQUEST_CODE_VALUE = 10001;
    public static int ACTIVITY_REQUEST_CODE_PATH = 10002;
    public ArrayList<SelectValue> values = new ArrayList<SelectValue>();
    public String type;
    private String scope;
    public String desc;
    public String title;
    /**
     * The server's field identifier; BatesField matches on it and every request sends it as the
     * field id.
     */
    public String id;
    public boolean isMandatory;
    private String stateDep;
    private boolean isReadOnly;
    private boolean isSystemControlField;
    private boolean isComplex;
    private String associatedFields;
    /**
     * Starts as an empty string rather than null; parseAttributes never sets it, so only direct
     * assignment or unparcelling changes it.
     */
    public String value = "";
    /**
     * Taken from the JobId attribute and sent with every request, tying the field to one scan job.
     */
    public String jobId;
    public boolean inlineDisplay;

    /**
     * This creator always returns a plain Field built by the Parcel constructor.
     */
    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    public Field() {

    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; booleans travel as
     * "true"/"false" strings and come back through Boolean.parseBoolean. values and inlineDisplay
     * are not carried, so they are empty and false after unparcelling. Any new member must be
     * added at the same position in both methods.
     */
    public Field(Parcel in) {
        type = in.readString();
        scope = in.readString();
        desc = in.readString();
        title = in.readString();
        id = in.readString();
        jobId = in.readString();
        isMandatory = Boolean.parseBoolean(in.readString());
        stateDep = in.readString();
        isReadOnly = Boolean.parseBoolean(in.readString());
        isSystemControlField = Boolean.parseBoolean(in.readString());
        isComplex = Boolean.parseBoolean(in.readString());
        associatedFields = in.readString();
        value = in.readString();
    }

    /**
     * Copies the element's attributes onto this object; a missing attribute gives null for the
     * strings and false for the four boolean flags, since getAttributeValue returns null and
     * parseBoolean maps null to false.
     */
    void parseAttributes(XmlPullParser xpp) {
        String type = xpp.getAttributeValue(null, "Type");
        String scope = xpp.getAttributeValue(null, "Scope");
        String desc = xpp.getAttributeValue(null, "Description");
        String title = xpp.getAttributeValue(null, "Title");
        String id = xpp.getAttributeValue(null, "Id");
        String jobId = xpp.getAttributeValue(null, "JobId");
        String isMandatory = xpp.getAttributeValue(null, "IsMandatory");
        String stateDep = xpp.getAttributeValue(null, "StateDependendAccessibility");
        String isReadOnly = xpp.getAttributeValue(null, "IsReadOnly");
        String isSystemControlFieldString = xpp.getAttributeValue(null, "IsSystemControlField");
        String isComplexString = xpp.getAttributeValue(null, "IsComplex");
        String associatedFields = xpp.getAttributeValue(null, "AssociatedFields");
        this.type = type;
        this.scope = scope;
        this.desc = desc;
        this.title = title;
        this.id = id;
        this.jobId = jobId;
        this.isMandatory = Boolean.parseBoolean(isMandatory);
        this.stateDep = stateDep;
        this.isReadOnly = Boolean.parseBoolean(isReadOnly);
        this.isSystemControlField = Boolean.parseBoolean(isSystemControlFieldString);
        this.isComplex = Boolean.parseBoolean(isComplexString);
        this.associatedFields = associatedFields;
    }

    /**
     * Acts as a factory: the receiving Field records only Type and Scope, while the real field is
     * a new subclass instance that parses the rest. The parser must be on the Field start tag,
     * because attributes are read from the current event.
     */
    public void mainParse(VxXmlParser vxParser, XmlPullParser xpp, List<Field> fieldList) {
        String type = xpp.getAttributeValue(null, "Type");
        this.type = type;
        String scope = xpp.getAttributeValue(null, "Scope");
        this.scope = scope;
        // Fields with Scan or Print scope, in any case, are dropped without being added and
        // without advancing the parser; for Scope="Print" nothing reaches fieldList and the
        // caller's loop carries on over that element's contents.
        if (scope.equalsIgnoreCase("Scan") || scope.equalsIgnoreCase("Print")) {
            return;
        }
        // Type is matched case-insensitively; an unknown Type adds nothing, and a null fieldList
        // means the field is built and parsed but then discarded.
        if (type.equalsIgnoreCase("TextField")) {
            TextField f = new TextField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("SwitchField")) {
            SwitchField f = new SwitchField();
            f.parseAttributes(xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("SelectField")) {
            SelectField f = new SelectField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("SearchField")) {
            SearchField f = new SearchField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("TreeField")) {
            TreeField f = new TreeField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("ListField")) {
            ListField f = new ListField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("EmailField")) {
            EmailField f = new EmailField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        } else if (type.equalsIgnoreCase("BatesField")) {
            BatesField f = new BatesField();
            f.parseAttributes(xpp);
            f.parse(vxParser, xpp);
            if (fieldList != null) {
                fieldList.add(f);
            }
        }
    }

    // Escapes XML special characters so user input cannot alter the SOAP envelope.
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first so the ampersands added by later replacements are not escaped again.
        // For example, a<b&c becomes a&lt;b&amp;c, not a&amp;lt;b&amp;amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Asks the server to validate a candidate value for this field. The envelope is assembled from
     * fixed text pieces around sessionId, jobId, field id and value; only the value passes through
     * escapeXml, so a value a<b is sent as a&lt;b.
     */
    void isValidValue(Context context, String value, RequestResponseCallback callback) {
        String template1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <IsValidValue xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>";
        String template2 = "</sessionId>\n" +
                "      <jobId>";
        String template3 = "</jobId>\n" +
                "      <fieldValue>\n" +
                "        <FieldId>";
        String template4 = "</FieldId>\n" +
                "        <Value>";
        String template5 = "</Value>\n" +
                "        <Type>SIMPLE</Type>\n" +
                "      </fieldValue>\n" +
                "    </IsValidValue>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";
        // Session id and server are read from the application's SecureScan at call time, so they
        // must be set before this method runs.
        String requestBody = template1 + VxApplication.getSecureScan().sessionId + template2 + jobId + template3 + id + template4 + escapeXml(value) + template5;
        VxRequest request = new VxRequest(new SecureScan());
        ((SecureScan) request.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) request.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/IsValidValue";
        ((SecureScan) request.requestObject).requestBody = requestBody;
        request.requestResponseCallback = callback;
        // The field keeps no reference to the request, so the callback is the only route to the
        // reply.
        request.issue();
    }

    /**
     * Requests this field's current value; the envelope carries only the session id, job id and
     * field id, and the reply goes to callback.
     */
    public void getValue(Context context, RequestResponseCallback callback) {
        String template1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <GetValue xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>";
        String template2 = "</sessionId>\n" +
                "      <jobId>";
        String template3 = "</jobId>\n" +
                "      <fieldId>";
        String template4 = "</fieldId>\n" +
                "    </GetValue>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";
        String requestBody = template1 + VxApplication.getSecureScan().sessionId + template2 + jobId + template3 + id + template4;
        VxRequest request = new VxRequest(new SecureScan());
        ((SecureScan) request.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) request.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/GetValue";
        ((SecureScan) request.requestObject).requestBody = requestBody;
        request.requestResponseCallback = callback;
        request.issue();
    }

    /**
     * Sends a single value with Type SIMPLE under the SetValue action, escaping it as isValidValue
     * does; setValues uses the same action for lists.
     */
    public void setValue(Context context, String value, RequestResponseCallback callback) {
        String template1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <SetValue xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>";
        String template2 = "</sessionId>\n" +
                "      <jobId>";
        String template3 = "</jobId>\n" +
                "      <fieldValue>\n" +
                "        <FieldId>";
        String template4 = "</FieldId>\n" +
                "        <Value>";
        String template5 = "</Value>\n" +
                "        <Type>SIMPLE</Type>\n" +
                "      </fieldValue>\n" +
                "    </SetValue>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";
        String requestBody = template1 + VxApplication.getSecureScan().sessionId + template2 + jobId + template3 + id + template4 + escapeXml(value) + template5;
        VxRequest request = new VxRequest(new SecureScan());
        ((SecureScan) request.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) request.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/SetValue";
        ((SecureScan) request.requestObject).requestBody = requestBody;
        request.requestResponseCallback = callback;
        request.issue();
    }

    /**
     * Sends several values in one SetValue call with Type LIST, one <string> element per
     * SelectValue, built from each entry's display text.
     */
    public void setValues(Context context, List<SelectValue> values, RequestResponseCallback callback) {
        String template1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <SetValue xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>";
        String template2 = "</sessionId>\n" +
                "      <jobId>";
        String template3 = "</jobId>\n" +
                "      <fieldValue>\n" +
                "        <FieldId>";
        String template4 = "</FieldId>\n" +
                "        <Values>\n";
        StringBuilder template5 = new StringBuilder();
        // Each display text is escaped on its own; an empty list yields an empty Values element,
        // and entries Red and Blue give <string>Red</string> then <string>Blue</string> in list
        // order.
        for (SelectValue selectValue : values) {
            template5.append("<string>").append(escapeXml(selectValue.display)).append("</string>\n");
        }
        String template6 = "        </Values>\n" +
                "        <Type>LIST</Type>\n" +
                "      </fieldValue>\n" +
                "    </SetValue>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";
        // template5 is a StringBuilder, so string concatenation appends its contents here.
        String requestBody = template1 + VxApplication.getSecureScan().sessionId + template2 + jobId + template3 + id + template4 + template5 + template6;
        VxRequest request = new VxRequest(new SecureScan());
        ((SecureScan) request.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) request.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/SetValue";
        ((SecureScan) request.requestObject).requestBody = requestBody;
        request.requestResponseCallback = callback;
        request.issue();
    }

    /**
     * Asks the server to reset this field, sending the same identifiers as getValue under the
     * ResetField action.
     */
    public void resetField(Context context, RequestResponseCallback callback) {
        String template1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <ResetField xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>";
        String template2 = "</sessionId>\n" +
                "      <jobId>";
        String template3 = "</jobId>\n" +
                "      <fieldId>";
        String template4 = "</fieldId>\n" +
                "    </ResetField>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";
        String requestBody = template1 + VxApplication.getSecureScan().sessionId + template2 + jobId + template3 + id + template4;
        VxRequest request = new VxRequest(new SecureScan());
        ((SecureScan) request.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) request.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/ResetField";
        ((SecureScan) request.requestObject).requestBody = requestBody;
        request.requestResponseCallback = callback;
        request.issue();
    }

    /**
     * Zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every member, the booleans included, is written as a string in the order the Parcel
     * constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(scope);
        dest.writeString(desc);
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(jobId);
        dest.writeString(String.valueOf(isMandatory));
        dest.writeString(stateDep);
        dest.writeString(String.valueOf(isReadOnly));
        dest.writeString(String.valueOf(isSystemControlField));
        dest.writeString(String.valueOf(isComplex));
        dest.writeString(associatedFields);
        dest.writeString(value);
    }
}

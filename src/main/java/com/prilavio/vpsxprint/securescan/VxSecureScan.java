package com.prilavio.vpsxprint.securescan;

import android.app.Activity;
import android.text.TextUtils;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.MobileDeviceLicAdd;
import com.prilavio.vpsxprint.requests.MobileDeviceUserInfo;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.requests.SecureScan;

import java.util.List;

/**
 * The secure scan session of the signed-in user: the scan server, its session id, the device
 * licence figures that MobileDeviceUserInfo reports, and the fields of the job being filled in.
 */
public class VxSecureScan {
    public String server;
    public String sessionId;
    public boolean licensed;
    public boolean licenseDisabled;
    public int maxRefCount;
    public int refCount;
    public boolean systemLicAvailable;
    public List<Field> scanFields;

    private static final String NAMESPACE = "http://www.drivve.com/drivveimage/ws";

    /**
     * Opens a session on the scan server. VxXmlParser stores the StartSessionResult in sessionId.
     */
    public void startSession(RequestResponseCallback callback) {
        issue("StartSession", "", callback);
    }

    /**
     * Reads the session configuration. SessionConfig keeps the document file extensions in the
     * user session.
     */
    public void getSessionConfig(RequestResponseCallback callback) {
        issue("GetConfiguration", sessionElement(), callback);
    }

    /**
     * Signs the Mobile Connector user in to the session.
     */
    public void login(RequestResponseCallback callback) {
        issue("Login", sessionElement() +
                "      <userName>" + escape(VxApplication.getUserSession().userId) + "</userName>\n", callback);
    }

    /**
     * Lists the scan jobs of the session; the response list holds Job objects.
     */
    public void getJobs(RequestResponseCallback callback) {
        issue("GetJobs", sessionElement(), callback);
    }

    /**
     * Ends the session. The session id is dropped once the request is sent.
     */
    public void endSession(RequestResponseCallback callback) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        issue("EndSession", sessionElement(), callback);
        sessionId = null;
    }

    /**
     * Asks whether the session is still open; the answer is in the parser's genericBool.
     */
    public void validateSession(RequestResponseCallback callback) {
        issue("ValidateSession", sessionElement(), callback);
    }

    /**
     * Requests a secure scan licence for this device. With removeOld the server may free the
     * licence of the user's old device. The callback reads MobileDeviceLicAdd.success; a request
     * that cannot be sent calls back at once with an empty response.
     */
    public void requestLicense(Activity activity, RequestResponseCallback callback, boolean removeOld) {
        VxRequest vxRequest = new VxRequest(new MobileDeviceLicAdd(activity));
        ((MobileDeviceLicAdd) vxRequest.requestObject).licenseType = MobileDeviceUserInfo.MobileDeviceLicType.SECURE_SCAN;
        ((MobileDeviceLicAdd) vxRequest.requestObject).removeOldDevice = removeOld;
        vxRequest.requestResponseCallback = callback;

        if (!vxRequest.issue() && callback != null) {
            callback.requestReturned(vxRequest, new VxResponse());
        }
    }

    private String sessionElement() {
        return "      <sessionId>" + escape(sessionId) + "</sessionId>\n";
    }

    private static String escape(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Wraps the operation's parameters in a SOAP 1.2 envelope and sends it to the scan server.
     */
    private void issue(String operation, String parameters, RequestResponseCallback callback) {
        String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <" + operation + " xmlns=\"" + NAMESPACE + "\">\n" +
                parameters +
                "    </" + operation + ">\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";

        VxRequest vxRequest = new VxRequest(new SecureScan());
        ((SecureScan) vxRequest.requestObject).scanServer = server;
        ((SecureScan) vxRequest.requestObject).soapAction = NAMESPACE + "/" + operation;
        ((SecureScan) vxRequest.requestObject).requestBody = request;
        vxRequest.requestResponseCallback = callback;
        // A request swapped for a system-info request still calls back; any other refusal
        // calls back at once with an empty parse.
        if (!vxRequest.issue() && callback != null && vxRequest.requestObject instanceof SecureScan) {
            VxResponse response = new VxResponse();
            response.xmlParser = new VxXmlParser(VxTrid.Type.SECURE_SCAN);
            callback.requestReturned(vxRequest, response);
        }
    }
}

/*
 * Carries one server request: its request object, target URL, transaction type and the HTTP
 * helpers that send it. issue() hands control to the request object, which builds the query. For a
 * plain request it calls back into issue(String), and for a multipart file it calls one of the
 * upload methods. cancel stops whichever plain or upload request is running.
 * processUnknownRequestVersion swaps in a system-info request when a version this code does not
 * handle comes up.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.session.MxSystemInfo;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.HashMap;

public class VxRequest {
    public static final int MAX_COPY_COUNT = 99;
    public String requestURL;
    public VxTrid.Type vxTridType;
    public RequestObject requestObject;
    public VxHttp vxHttp;
    public VxHttpUpload vxHttpUpload;
    public HashMap<String, String> gatewayResponse;
    public boolean reissuedRequest = false;
    public RequestResponseCallback requestResponseCallback;
    public Context context;
    static final int PRINTER_REQUEST_COUNT = 99;
    static final int JOB_REQUEST_COUNT = 99;

    /**
     * The URL is read once, from the current mobile connector URL, at construction.
     */
    public VxRequest(RequestObject ro) {
        this.vxHttp = new VxHttp(this);
        this.reissuedRequest = false;

        Message.issue("initWithRequestObject: " + ro.getClass());

        this.requestObject = ro;
        this.requestResponseCallback = null;
        this.context = VxApplication.getContext();

        requestURL = UserSession.getMobileConnectorURL();
    }

    public void issue(String requestStr) {
        vxHttp.issueRequestAsync(requestStr);
    }

    void issuePrintUpload(String requestString, String boundary, String bodyPrefix, String bodySuffix) {
        vxHttpUpload = new VxHttpUpload(this, requestString, boundary, bodyPrefix, bodySuffix);
        vxHttpUpload.issueRequestAsync();
    }

    public void issueScanUpload(String requestString, String boundary, String bodyPrefix, String bodySuffix) {
        vxHttpUpload = new VxHttpUpload(this, requestString, boundary, bodyPrefix, bodySuffix);
        vxHttpUpload.issueRequestAsyncScan();
    }

    /**
     * With no request object set, it only logs and returns false.
     */
    public boolean issue() {
        if (requestObject != null) {
            return requestObject.issueRequest(this);
        } else {
            Message.issue("*--------------------------------------------------------------------------------");
            Message.issue("* issueRequest (deprecated) --> " + vxTridType.ordinal());
            if (reissuedRequest) {
                Message.issue("* --reissued--");
            }
            Message.issue("*--------------------------------------------------------------------------------");

            return false;
        }
    }

    /**
     * Shuts down the plain request's connections, interrupts its task if it is still running and
     * clears its result. For an upload it first aborts the POST, then cancels and clears result,
     * which the upload's read loop treats as a stop. Any exception is ignored.
     */
    public void cancel() {
        VxTrace.issue(VxTrace.Type.ENTRY);
        try {
            if (vxHttp != null) {
                if (vxHttp.httpClient != null) {
                    vxHttp.httpClient.getConnectionManager().shutdown();
                }
                if (vxHttp.result != null) {
                    if (!vxHttp.result.isDone()) {
                        vxHttp.result.cancel(true);
                        vxHttp.executor.shutdown();
                    }
                    vxHttp.result = null;
                }
            }
            if ((vxHttpUpload != null) && (vxHttpUpload.result != null)) {
                if (!vxHttpUpload.result.isDone()) {
                    if (vxHttpUpload.post != null) {
                        vxHttpUpload.post.abort();
                    }
                    vxHttpUpload.result.cancel(true);
                    vxHttpUpload.executor.shutdown();
                }
                vxHttpUpload.result = null;
            }
        } catch (Exception ignored) {
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * A version of -1 is left alone. Any other value replaces this request's object with
     * MxSystemInfo and issues it on the same VxRequest, so the original request object is not
     * kept; a log-off whose bestVersion is 1 ends up sending a system-info request.
     */
    public void processUnknownRequestVersion(int tridVer) {
        boolean requestIssued;

        switch (tridVer) {
            case -1: {
                break;

            }
            default:
                // request server-side mobile connector information
                requestObject = new MxSystemInfo();
                requestIssued = issue();

                if (!requestIssued) {
                    Message.issue("MxSysInfo request FAILED");
                }
                return;
        }
    }


    // possible request error statuses
    public enum RequestError {
        NONE,
        EXCEPTION,
        OUTOFMEMORY
    }

    // possible invalid Trid requests
    public static final int REQUESTS_STATUS_OK = 0;
    public static final int REQUESTS_STATUS_APP_LOW = 1;
    public static final int REQUESTS_STATUS_APP_HIGH = 2;
}

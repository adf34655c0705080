/*
 * Sends a request's parameter string as an HTTP POST on a one-thread executor, then hands the
 * outcome back on the main looper. issueRequestAsync creates the VxXmlParser, runs doInBackground
 * off the main thread and then posts onPostExecute. onPostExecute first offers any fault to
 * VxFaultItem.processMxFault and otherwise builds a VxResponse for the request's callback. The
 * public fields are written on the worker thread and read afterwards, for example by
 * processHttpResponseCode. issueGatewayAsync is a separate path through HttpURLConnection that
 * returns a map parsed from JSON instead of parsed XML.
 */
package com.prilavio.vpsxprint.requests;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.GatewayRequestCallback;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * The transport of every request: posts the request's parameter string to the Mobile Connector
 * URL that the request holds on a background thread, parses the reply with VxXmlParser, lets
 * VxFaultItem act on a fault, then calls the request's callback on the main thread.
 */
public class VxHttp {
    /**
     * Serves as both the connect timeout and the read timeout on both request paths: 30000 ms,
     * that is 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;
    private final VxRequest vxRequest;
    public DefaultHttpClient httpClient;
    public HttpResponse httpResponse;
    public int httpStatusCode;
    public String responseString;
    /**
     * Replaced on each issueRequestAsync call; its vxFaultItem is where doInBackground records a
     * connection failure.
     */
    public VxXmlParser xmlParser;
    public ScheduledExecutorService executor;
    /**
     * Set when a task is scheduled; onPostExecute treats null as cancelled and then skips the
     * callback.
     */
    public ScheduledFuture<String> result;

    public VxHttp(VxRequest vxRequest) {
        this.vxRequest = vxRequest;
    }

    public void issueRequestAsync(String requestStr) {
        // The parser must exist before the task starts, because the catch blocks of doInBackground
        // write into its vxFaultItem.
        xmlParser = new VxXmlParser(vxRequest.vxTridType);
        xmlParser.vxRequest = vxRequest;
        // Each call gets a fresh one-thread pool; shutdown right after scheduling still lets the
        // queued task run, and then the thread ends.
        executor = Executors.newScheduledThreadPool(1);
        Handler handler = new Handler(Looper.getMainLooper());
        result = executor.schedule(() -> {
            doInBackground(requestStr);
            // This is posted only after doInBackground returns, on success and on the fault paths
            // alike, so the callback sees every field it set.
            handler.post(this::onPostExecute);
            return "";
        }, 0, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    private void doInBackground(String requestStr) {
        String requestURL = vxRequest.requestURL;
        VxTrace.issue(VxTrace.Type.STRING, "Request URL", requestURL);
        try {
            BasicHttpParams params = new BasicHttpParams();
            ClientConnectionManager connectionManager = setupHttpParamsForRequest(params, requestURL);
            httpClient = new DefaultHttpClient(connectionManager, params);
            HttpPost post = new HttpPost(requestURL);
            post.addHeader("User-Agent", "VPSX-VPSXPrint");
            // With the session's legacyWebConnect flag set, the body goes as text/xml; otherwise
            // it goes as a form-encoded string.
            post.addHeader("Content-Type", VxApplication.getUserSession().legacyWebConnect
                    ? "text/xml" : "application/x-www-form-urlencoded");
            // Gateway-direct sessions add a bearer token, and the trace records only what
            // getSensitiveDisplay makes of it.
            if (UserSession.isGatewayDirect()) {
                String accessToken = Config.getAccessToken();
                post.addHeader("Authorization", "Bearer " + accessToken);
                VxTrace.issue(VxTrace.Type.STRING, "AccessToken", VxFormat.getSensitiveDisplay(accessToken));
            }
            // A leading ampersand is dropped, so "&a=1&b=2" is sent as "a=1&b=2".
            post.setEntity(new StringEntity(requestStr.startsWith("&") ? requestStr.substring(1) : requestStr,
                    StandardCharsets.UTF_8));
            httpResponse = httpClient.execute(post);
            httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            // A floor-plan reply with an image content type skips XML parsing entirely, so
            // responseString stays unset for it.
            if (vxRequest.requestObject instanceof GetFloorPlan && httpResponse.getEntity().getContentType() != null
                    && httpResponse.getEntity().getContentType().getValue().startsWith("image")) {
                readFloorPlanImage((GetFloorPlan) vxRequest.requestObject);
                return;
            }
            responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Message.issue("* responseBody:\n" + responseString);
            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
            xmlParser.parseStream(stream);
        } catch (UnknownHostException | java.net.ConnectException | java.io.InterruptedIOException e) {
            xmlParser.vxFaultItem.faultType = VxFaultItem.MX_FAULT_TYPE_UNABLE_TO_CONNECT;
            xmlParser.vxFaultItem.faultString = null;
        } catch (Exception e) {
            Message.logException("issueRequestAsync", "Error getting response", e);
            xmlParser.vxFaultItem.faultType = VxFaultItem.MX_FAULT_TYPE_UNABLE_TO_CONNECT;
            xmlParser.vxFaultItem.faultString = null;
        } finally {
            // Each call builds its own client, so the connection manager is shut down whatever the
            // outcome.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /** mx_getfloorplan answers with the image itself: it becomes the request's returnImage. */
    private void readFloorPlanImage(GetFloorPlan getFloorPlan) throws java.io.IOException {
        byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
        try {
            getFloorPlan.returnImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            getFloorPlan.requestError = VxRequest.RequestError.NONE;
        } catch (OutOfMemoryError e) {
            getFloorPlan.requestError = VxRequest.RequestError.OUTOFMEMORY;
        }
    }

    private void onPostExecute() {
        // Nothing in this class clears result, so only a caller that nulls it before this post
        // runs can stop the callback.
        if (result == null) {
            return;   // cancelled
        }
        VxFaultItem fault = xmlParser.vxFaultItem;
        if ((fault.faultType != null && !fault.faultType.isEmpty()) || !TextUtils.isEmpty(fault.faultString)) {
            // A true result means processMxFault has taken the request over, so this reply goes no
            // further.
            if (fault.processMxFault(vxRequest)) {
                return;   // reissued: the new reply calls back
            }
        }
        if (vxRequest.requestResponseCallback != null) {
            VxResponse response = new VxResponse();
            response.vxFaultItem = fault;
            response.list = xmlParser.parseArray;
            response.item = xmlParser.parseItemExtra;
            // a one-printer lookup (MxPrinter) answers with that printer as the item
            if (vxRequest.requestObject instanceof MxPrinter && response.list != null && !response.list.isEmpty()) {
                // For example, a lookup whose list holds one printer delivers that printer as
                // item, in place of parseItemExtra.
                response.item = (Parcelable) response.list.get(0);
            }
            response.xmlParser = xmlParser;
            vxRequest.requestResponseCallback.requestReturned(vxRequest, response);
        }
    }

    /**
     * Reads the HTTP status of the last reply; a status of 400 or above posts its notice and
     * returns false. No reply at all (the fault path) returns true.
     */
    public boolean processHttpResponseCode() {
        // Without a response the outcome is carried by the fault item, so the status check passes.
        if (httpResponse == null) {
            return true;
        }
        httpStatusCode = httpResponse.getStatusLine().getStatusCode();
        // HTTP_BAD_REQUEST is 400, so a 404 whose reason phrase is "Not Found" posts "404 Not
        // Found" under the Error title.
        if (httpStatusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            VxNotificationView.post(VxApplication.getContext().getString(R.string.Error),
                    httpStatusCode + " " + httpResponse.getStatusLine().getReasonPhrase());
            return false;
        }
        return true;
    }

    /**
     * Sets the timeouts on params and returns the connection manager for the URL's scheme; https
     * checks the server certificate unless Config turns the check off.
     */
    public ClientConnectionManager setupHttpParamsForRequest(BasicHttpParams params, String url) throws Exception {
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The prefix test ignores case, so an HTTPS URL also gets the SSL scheme; other URLs get
        // only http on port 80.
        if (url != null && url.toLowerCase().startsWith("https")) {
            // With validation on, the library's default SSL factory is used; otherwise
            // VxSSLSocketFactory gets the request and a keystore of the default type that is never
            // loaded here.
            SSLSocketFactory sslSocketFactory = Config.getValidateCertificate()
                    ? SSLSocketFactory.getSocketFactory()
                    : new VxSSLSocketFactory(vxRequest, KeyStore.getInstance(KeyStore.getDefaultType()));
            registry.register(new Scheme("https", sslSocketFactory, 443));
        }
        return new ThreadSafeClientConnManager(params, registry);
    }

    /**
     * Gateway calls go through HttpsURLConnection: without certificate validation its default
     * socket factory trusts the server as the Mobile Connector requests do.
     */
    public static void setupGatewayConnection() {
        // With validation on, nothing is changed and HttpsURLConnection keeps its own default
        // factory.
        if (!Config.getValidateCertificate()) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                // This default is process-wide, so it holds for every HttpsURLConnection opened
                // afterwards, not only for gateway calls.
                HttpsURLConnection.setDefaultSSLSocketFactory(
                        new VxSSLSocketFactory(null, trustStore).sslContext.getSocketFactory());
            } catch (Exception e) {
                Message.logException("setupGatewayConnection", "", e);
            }
        }
    }

    /**
     * A gateway (OAuth) call: method GET or POST to url with the form parameters, the JSON reply
     * parsed into a map (with "status" the HTTP status) and handed to callback on the main thread;
     * the response and its status are kept on the request's own vxHttp.
     */
    public void issueGatewayAsync(String method, String url, String parameters, GatewayRequestCallback callback) {
        executor = Executors.newScheduledThreadPool(1);
        Handler handler = new Handler(Looper.getMainLooper());
        result = executor.schedule(() -> {
            HashMap<String, String> map = new HashMap<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("Accept", "application/json");
                if (parameters != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(parameters.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Without a request the results stay on this instance; with one they go onto the
                // request's vxHttp, which can be a different instance.
                VxHttp own = vxRequest == null ? this : vxRequest.vxHttp;   // what the request's callers read
                own.httpStatusCode = connection.getResponseCode();
                own.httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, own.httpStatusCode, connection.getResponseMessage());
                // From 400 upward the error stream is read; it can be null, which gives an empty
                // responseString.
                try (InputStream in = own.httpStatusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                        ? connection.getErrorStream() : connection.getInputStream()) {
                    own.responseString = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    connection.disconnect();
                }
                // status is put after parsing, so it replaces any "status" key that came in the
                // JSON body.
                map = new JsonParsing().parse(own.responseString);
                map.put("status", String.valueOf(own.httpStatusCode));
            } catch (Exception e) {
                Message.logException("issueGatewayAsync", url, e);
                map.put("error", e.toString());
            }
            // map is reassigned above, so a final copy is what the posted lambda captures; on
            // failure it carries an "error" entry holding the exception text.
            HashMap<String, String> reply = map;
            if (callback != null) {
                handler.post(() -> callback.requestReturned(reply));
            }
            return "";
        }, 0, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }
}

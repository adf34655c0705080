/*
 * Uploads one file as a multipart POST and reports the outcome, in the style of an AsyncTask built
 * on a one-thread scheduled executor. onPreExecute runs on the calling thread and creates the XML
 * parser. The background task builds the whole body in memory (prefix, the file in Base64,
 * suffix), sends it with NTLM, Basic or Digest credentials and parses any reply. The post step
 * then runs on the main looper. On success the print path deletes or files the document and
 * broadcasts completion, while the scan path only hands the request to its callback. The public
 * result and post fields let VxRequest.cancel stop the upload from another thread.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.requests.SecureScanUpload;
import com.prilavio.vpsxprint.session.UserSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

class VxHttpUpload {
    /**
     * When this marker appears anywhere in the response body, XML parsing is skipped, so no fault
     * is read from that reply.
     */
    private static final String LRS_COMPLETE = "LRS-Complete";
    private final VxHttp vxHttp;
    /**
     * Set by the background thread after execute and read by the post step on the main thread; it
     * stays null when the task ends before a response arrives.
     */
    public HttpResponse httpResponse;
    /**
     * A new one-thread executor is made for each issue call; VxRequest.cancel shuts it down.
     */
    public ScheduledExecutorService executor;
    /**
     * Handle to the pending background task; VxRequest.cancel cancels it and then sets it to null,
     * and the read loop treats either state as a stop.
     */
    public ScheduledFuture<String> result;
    /** Opened once result is set: the read loop takes a null result for a cancel. */
    private final CountDownLatch resultSet = new CountDownLatch(1);
    /**
     * Created in onPreExecute before the task is scheduled; the background step and the post step
     * both read and write its fault item.
     */
    public VxXmlParser xmlParser;
    private final Context context;
    private final String requestString;
    private final String boundary;
    private final String bodyPrefix;
    private final String bodySuffix;
    private final VxRequest vxRequest;
    /**
     * Kept in a field so VxRequest.cancel can abort the request while it is in flight; it is null
     * until the background step reaches the POST.
     */
    public HttpPost post;

    /**
     * Only stores its arguments and the request's context; the parser is built later, in
     * onPreExecute.
     */
    public VxHttpUpload(VxRequest vxRequest, String requestString, String boundary, String bodyPrefix, String bodySuffix) {
        vxHttp = new VxHttp(vxRequest);
        this.xmlParser = null;
        this.context = vxRequest.context;

        this.vxRequest = vxRequest;
        this.requestString = requestString;
        this.boundary = boundary;
        this.bodyPrefix = bodyPrefix;
        this.bodySuffix = bodySuffix;
    }

    /**
     * Starts the print upload and returns at once; the outcome is handled later in onPostExecute
     * on the main thread.
     */
    public void issueRequestAsync() {
        Message.issue("issueRequestAsync");
        executor = Executors.newScheduledThreadPool(1);

        // Bound to the main looper so onPostExecute can post notifications even when this method
        // is called from a worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Message.issue("onPreExecute");
        // Runs synchronously before scheduling, so xmlParser already exists when the background
        // step writes faults into it.
        onPreExecute();

        result = executor.schedule(() -> {
            // Blocks the worker until the countDown below, which only happens after schedule has
            // returned and result has been assigned.
            resultSet.await();
            Message.issue("doInBackground");
            doInBackground(requestString, boundary, bodyPrefix, bodySuffix);

            handler.post(() -> {
                Message.issue("onPostExecute");
                onPostExecute();
            });
            return "";
        }, 0, TimeUnit.MILLISECONDS);
        // Releases the waiting task only once result is set; without the latch, a zero-delay task
        // could run first and read a null result as a cancel.
        resultSet.countDown();
        // Stops the executor from taking new tasks; the task already scheduled still runs, and the
        // single thread ends after it.
        executor.shutdown();
    }

    /**
     * Same flow as issueRequestAsync, but the main-thread step is onPostExecuteScan, which only
     * checks the response code and calls back.
     */
    public void issueRequestAsyncScan() {
        Message.issue("issueRequestAsyncScan");
        executor = Executors.newScheduledThreadPool(1);

        Handler handler = new Handler(Looper.getMainLooper());
        Message.issue("onPreExecute");
        onPreExecute();

        result = executor.schedule(() -> {
            resultSet.await();
            Message.issue("doInBackground");
            doInBackground(requestString, boundary, bodyPrefix, bodySuffix);

            handler.post(() -> {
                Message.issue("onPostExecute");
                onPostExecuteScan();
            });
            return "";
        }, 0, TimeUnit.MILLISECONDS);
        resultSet.countDown();
        executor.shutdown();
    }

    /**
     * Records the target printer as recent before any network work, so it is added even if the
     * upload later fails.
     */
    private void onPreExecute() {
        this.xmlParser = new VxXmlParser(this.vxRequest.vxTridType);
        this.xmlParser.vxRequest = this.vxRequest;
        // Compares exact classes, so only a plain Upload records a recent printer; a scan upload
        // skips this step.
        if (vxRequest.requestObject.getClass() == Upload.class) {
            Upload upload = (Upload) vxRequest.requestObject;
            VxPrinter.addRecentPrinter(VxPrinter.Type.NORMAL, upload.printer);
        }
    }

    /**
     * Parameters in order are the request URL, the multipart boundary, the body prefix and the
     * body suffix. Connect failures are reported through xmlParser's fault item rather than
     * thrown, and a setup failure returns with httpResponse still null.
     */
    private void doInBackground(String... params) {
        VxFile file;
        String responseBody;
        String requestURL = params[0];
        String boundary = params[1];
        String bodyPrefixStr = params[2];
        String bodySuffixStr = params[3];
        String userid = Config.getUserid();
        String password = Config.getPassword();

        VxTrace.issue(VxTrace.Type.STRING, "Request URL", requestURL);
        VxTrace.issue(VxTrace.Type.STRING, "bodyPrefixStr", bodyPrefixStr);
        VxTrace.issue(VxTrace.Type.STRING, "bodySuffixStr", bodySuffixStr);

        // Any request object that is not exactly an Upload is cast to SecureScanUpload.
        if (vxRequest.requestObject.getClass() == Upload.class) {
            Upload upload = (Upload) vxRequest.requestObject;
            file = upload.file;
        } else {
            SecureScanUpload upload = (SecureScanUpload) vxRequest.requestObject;
            file = upload.file;
        }

        DefaultHttpClient client;
        ClientConnectionManager connectionManager;
        try {
            BasicHttpParams params1 = new BasicHttpParams();
            // A null connection manager ends the task with nothing sent; the post step still runs
            // afterwards.
            connectionManager = vxHttp.setupHttpParamsForRequest(params1, requestURL);
            if (connectionManager != null) {
                client = new DefaultHttpClient(connectionManager, params1);
            } else {
                return;
            }
            // These factories let the client answer an NTLM, Basic or Digest challenge with the
            // same credentials.
            client.getAuthSchemes().register("NTLM", new NTLMSchemeFactory());
            client.getAuthSchemes().register("Basic", new BasicSchemeFactory());
            client.getAuthSchemes().register("Digest", new DigestSchemeFactory());

            // One credential serves every host and port; it is built from the configured user id
            // and password with an empty workstation and domain.
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                    new NTCredentials(userid, password, "", ""));
        } catch (UnknownHostException e) {
            // An unresolved host is recorded as an unable-to-connect fault with no text, and
            // onPostExecute tests for that fault first.
            xmlParser.vxFaultItem.faultType = VxFaultItem.MX_FAULT_TYPE_UNABLE_TO_CONNECT;
            xmlParser.vxFaultItem.faultString = null;
            return;
        } catch (Exception e) {
            // Any other setup error is only logged, so the post step finds no fault text.
            Message.logException("connectToHttpPrint", "Error adding file or getting response", e);
            return;
        }

        try {
            post = new HttpPost(requestURL);
            post.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            post.addHeader("User-Agent", "VPSX-VPSXPrint");
            
            // Gateway-direct sessions also send the stored access token as a Bearer header; the
            // trace shows it only through getSensitiveDisplay.
            if (UserSession.isGatewayDirect()) {
                final String accessToken = Config.getAccessToken();
		        post.addHeader("Authorization", "Bearer " + accessToken);
                VxTrace.issue(VxTrace.Type.STRING, "AccessToken", VxFormat.getSensitiveDisplay(accessToken));
            }

            // The whole body is assembled in memory before sending, so memory use grows with the
            // file, at about 4 Base64 characters for every 3 file bytes plus line breaks.
            ByteArrayOutputStream byteBody = new ByteArrayOutputStream();
            // Auto-flush acts only on println, printf and format, so the explicit flush below is
            // what moves the appended text into byteBody before toByteArray.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(byteBody, StandardCharsets.UTF_8), true);
            // upload body up until the file.
            writer.append(bodyPrefixStr);

            FileInputStream inputStream = new FileInputStream(file);
            // A multiple of 3, so that only the last chunk's Base64 ends in padding.
            byte[] buffer = new byte[3 * 1024];
            int bytesRead;
            // file contents, Base64 encoded chunk by chunk; stops if the request was cancelled.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Checked once per 3072-byte chunk, so a cancel stops the upload before the POST
                // is sent.
                if ((result == null) || (result.isCancelled())) {
                    inputStream.close();
                    return;
                }

                // a short read only fills part of the buffer
                if (bytesRead < buffer.length) {
                    // For a 10000-byte file the reads return 3072, 3072, 3072 and 784 bytes; only
                    // the last one is short.
                    buffer = Utilities.trimZeroBytes(buffer, bytesRead);
                }
                // A full 3072-byte chunk becomes 4096 Base64 characters with no padding, and a
                // final 784-byte chunk becomes 1048 characters ending in "==". DEFAULT flags also
                // insert line breaks into the output.
                byte[] encodedBuffer = Base64.encode(buffer, Base64.DEFAULT);
                writer.append(new String(encodedBuffer, StandardCharsets.UTF_8));
                // Clears the buffer after each chunk so earlier file bytes do not stay in it.
                Arrays.fill(buffer, (byte) 0);
            }
            inputStream.close();
            writer.append(bodySuffixStr);
            writer.flush();
            writer.close();
            // The body is sent as one fixed-length byte entity.
            post.setEntity(new ByteArrayEntity(byteBody.toByteArray()));

            // execute
            httpResponse = client.execute(post);
            // Reads the whole reply as UTF-8 text, which is then logged in full.
            responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

            Message.issue("*--------------------------------------------------------------------------------");
            Message.issue("* responseBody:\n" + responseBody);
            Message.issue("*--------------------------------------------------------------------------------");
            // Only a reply without the marker is parsed as XML into xmlParser, which fills in any
            // fault for the post step.
            if (!responseBody.contains(LRS_COMPLETE)) {
                InputStream myInputStream = new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8));
                xmlParser.parseStream(myInputStream);
            }
        } catch (UnknownHostException e) {
            // Same unable-to-connect handling as in setup, this time for a host that fails to
            // resolve during execute.
            xmlParser.vxFaultItem.faultType = VxFaultItem.MX_FAULT_TYPE_UNABLE_TO_CONNECT;
            xmlParser.vxFaultItem.faultString = null;
        } catch (Exception e) {
            Message.logException("connectToHttpPrint", "Error adding file or getting response", e);
        } finally {
            // connectionManager is non-null here because the setup block returns otherwise;
            // shutting it down releases connections on every path, including a cancel during
            // reading.
            connectionManager.shutdown();
        }
    }

    /**
     * Runs on the main thread after the background step. A failed response-code check ends it.
     * Otherwise an unable-to-connect fault or any fault text is shown, and only when there is
     * neither does it remove or file the printed document and send the broadcast.
     */
    private void onPostExecute() {
        vxHttp.httpResponse = httpResponse;

        if (!vxHttp.processHttpResponseCode()) {
            return;
        }
        // Unable-to-connect is tested first because its faultString is null, which the next branch
        // would pass over.
        if (!TextUtils.isEmpty(xmlParser.vxFaultItem.faultType) && xmlParser.vxFaultItem.faultType.equalsIgnoreCase(VxFaultItem.MX_FAULT_TYPE_UNABLE_TO_CONNECT)) {
            VxNotificationView.post(VxApplication.getContext().getString(R.string.UnableToConnect), xmlParser.vxFaultItem.faultString);
        } else if (!TextUtils.isEmpty(xmlParser.vxFaultItem.faultString)) {
            VxNotificationView.post(context.getString(R.string.Error), xmlParser.vxFaultItem.faultString);
        } else {
            VxFile file;
            String message = "";

            // The cast holds only on the print path, since scan uploads finish in
            // onPostExecuteScan.
            file = VxDocument.getFileFromDocumentObject(((Upload) vxRequest.requestObject).document);

            try {
                VxTrace.issue(VxTrace.Type.BOOLEAN, "SaveDocAfterPrint", Config.getSaveDocAfterPrint());
                // With SaveDocAfterPrint off, the local file is deleted after a successful print;
                // with it on, the document goes through moveDocumentToPrinted.
                if (!Config.getSaveDocAfterPrint()) {
                    if (!file.delete()) {
                        Message.issue("Invalid input variable (%s)", file.getName());
                        message = context.getString(R.string.ErrorDeleting);
                        VxNotificationView.post(context.getString(R.string.Error), message);
                    }
                } else {
                    VxDocument.moveDocumentToPrinted(((Upload) vxRequest.requestObject).document);
                }
            } catch (Exception e) {
                Message.logException("connectToHttpPrintReq", "onPostExecute", e);
                xmlParser.vxFaultItem.faultString = e.toString();
            }

            // Sent even if deleting or moving failed above, carrying the exit notify code and a
            // true flag; it is limited to this app's package.
            Intent notifyIntent = new Intent("com.hp.mobileconnector.NOTIFY_PRINT_ACTIVITY")
                    .setPackage(context.getPackageName());
            notifyIntent.putExtra("printActivityRequestCode", VxGlobal.PRINT_ACTIVITY_NOTIFY_CODE_EXIT);
            notifyIntent.putExtra("genericBoolean", true);
            context.sendBroadcast(notifyIntent);
        }
    }

    /**
     * After the response-code check, the callback gets the request and a null second argument;
     * nothing from xmlParser is passed on.
     */
    private void onPostExecuteScan() {
        vxHttp.httpResponse = httpResponse;
        if (!vxHttp.processHttpResponseCode()) {
            return;
        }
        if (vxRequest.requestResponseCallback != null) {
            vxRequest.requestResponseCallback.requestReturned(vxRequest, null);
        }
    }
}

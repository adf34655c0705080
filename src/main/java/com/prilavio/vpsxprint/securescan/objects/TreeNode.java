/*
 * Represents one folder or file node of a scan destination tree and requests tree data from the
 * scan server. parse fills the path, the name and the leaf, file and root flags from a node's XML.
 * At a TreeNode end tag it appends itself to the parser's shared parseArray list, while a
 * GetSelectedTreeNodeResult end tag ends parsing without adding it. getSelectedNode and
 * getChildNodes build SOAP 1.2 envelopes with the current session id, escape the caller's ids and
 * this node's path, and issue them to the configured server, which hands the reply to the given
 * callback.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.content.Context;
import android.text.TextUtils;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.securescan.requests.SecureScan;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TreeNode {

    public String path;
    public String name;
    public boolean isLeaf;
    public boolean isFile;
    private boolean isRoot;

    /**
     * Empty strings rather than null, so a node built without parsing still has non-null text
     * fields.
     */
    public TreeNode(){
        path="";
        name="";
        isLeaf =false;
        isFile=false;
        isRoot=false;
    }

    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();

            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equalsIgnoreCase("TreeNode")) {
                        ((List) vxXmlParser.parseArray).add(this);
                        return;
                    } else if (tag.equalsIgnoreCase("GetSelectedTreeNodeResult")) {
                        // At the end of a selected-node reply the node is not added to parseArray.
                        return;
                    } else {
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

        if (key.equalsIgnoreCase("Path")) {
            path = value;
            return;
        }

        if (key.equalsIgnoreCase("Name")) {
            name = value;
            return;
        }

        if (key.equalsIgnoreCase("IsLeaf")) {
            isLeaf = Boolean.parseBoolean(value);
            return;
        }

        if (key.equalsIgnoreCase("IsFile")) {
            isFile = Boolean.parseBoolean(value);
            return;
        }

        if (key.equalsIgnoreCase("IsRoot")) {
            isRoot = Boolean.parseBoolean(value);
            return;
        }
    }

    // Escapes text placed into the SOAP body; null passes through unchanged
    private static String xmlEscape(String text) {
        if (text == null)
            return null;
        // htmlEncode replaces &, <, >, double quotes and apostrophes with entities, so "A&B" is
        // sent as "A&amp;B".
        return TextUtils.htmlEncode(text);
    }


    public void getSelectedNode(Context context, String jobId, String fieldId, RequestResponseCallback requestResponseCallback){

        // The session id is read from the application's SecureScan object at the time of the call.
        String soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <GetSelectedTreeNode xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
                "      <jobId>" + xmlEscape(jobId) + "</jobId>\n" +
                "      <fieldId>" + xmlEscape(fieldId) + "</fieldId>\n" +
                "    </GetSelectedTreeNode>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";


        // A fresh SecureScan object carries the server, SOAP action and body for this one request,
        // and the action must match the body's GetSelectedTreeNode element.
        VxRequest vxRequest = new VxRequest(new SecureScan());
        ((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/GetSelectedTreeNode";
        ((SecureScan) vxRequest.requestObject).requestBody = soapRequest;
        vxRequest.requestResponseCallback = requestResponseCallback;
        // issue comes last, after the callback is set, so the reply has a receiver.
        vxRequest.issue();
    }

    /**
     * Asks for the children of this node, identified by its own path field, so the result depends
     * on which TreeNode instance this is called on; the path comes from an earlier parse or the
     * empty default.
     */
    public void getChildNodes(Context context, String jobId, String fieldId, RequestResponseCallback requestResponseCallback){

        String soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "  <soap12:Body>\n" +
                "    <GetTreeChildNodes xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
                "      <jobId>" + xmlEscape(jobId) + "</jobId>\n" +
                "      <fieldId>" + xmlEscape(fieldId) + "</fieldId>\n" +
                "      <nodePath>" + xmlEscape(path) + "</nodePath>\n" +
                "    </GetTreeChildNodes>\n" +
                "  </soap12:Body>\n" +
                "</soap12:Envelope>";


        VxRequest vxRequest = new VxRequest(new SecureScan());
        ((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
        ((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/GetTreeChildNodes";
        ((SecureScan) vxRequest.requestObject).requestBody = soapRequest;
        vxRequest.requestResponseCallback = requestResponseCallback;
        vxRequest.issue();
    }



}

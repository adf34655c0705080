package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.Gateway;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

/**
 * Provides interface to send a logon request
 */
public class GatewayLogon extends RequestObject
{
    //response variables
    private String sessionId;
    private String userId;

    public String httpError;
    public String httpStatus;

    /**
     * Parses the response of the request
     * @param xp VxXmlParser
     * @param parser XmlPullParser
     */
    public void parse(VxXmlParser xp, XmlPullParser parser)
    {
        try
        {
            int eventType = parser.getEventType();
            String text = "";

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String name = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        // finished parsing? then return
                        if (name.equalsIgnoreCase("Server_OAuth2LogonResponse"))
                        {
                            // in case we are relogging in, we need to logoff the old session first
                            if (!TextUtils.isEmpty(VxApplication.getUserSession().sessionId)) {
                                // This logoff is issued while the old sessionId is still in the
                                // session; the lines below then replace it.
                                new VxRequest(new VxLogoff()).issue();
                            }

                            // service response
                            VxApplication.getUserSession().sessionId = this.sessionId;
                            VxApplication.getUserSession().userId = this.userId;

                            Context context = VxApplication.getContext();
                            // With setPackage, only components in this app receive the broadcast.
                            Intent intent = new Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW");
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);

                            ((GatewayLogon)xp.vxRequest.requestObject).httpStatus = this.httpStatus;
                            ((GatewayLogon)xp.vxRequest.requestObject).httpError = this.httpError;

                            // finished parsing? then return
                            return;
                        }

                        // Closing tags other than the wrapper only fill fields on this instance;
                        // the session is updated only at the wrapper.
                        parseResponse(name, text);
                }

                // Get the next event
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // After a parse error the session keeps its previous ids unless the wrapper tag was
            // already reached.
            e.printStackTrace();
        }
    }

    /**
     * Parses elements of the response
     * @param tag response tag
     * @param text response value
     */
    private void parseResponse(String tag, String text)
    {
        if (tag.equalsIgnoreCase("SessID"))
        {
            // get the session id
            this.sessionId = text;
        }
        else if (tag.equalsIgnoreCase("UserID"))
        {
            // get the user id
            this.userId = text;
        }
        else if (tag.equalsIgnoreCase("Error"))
        {
            // get error from json
            Message.issue("JSONerror -> " + text);
        }
        else if (tag.equalsIgnoreCase("HttpStatus"))
        {
            // get the status
            this.httpStatus = text;
        }
        else if (tag.equalsIgnoreCase("HttpError"))
        {
            // get the error
            this.httpError = text;
        }

    }

    /**
     * Issues the request to server
     * @param vxRequest request
     * @return boolean
     */
    @Override
    public boolean issueRequest(VxRequest vxRequest)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // TextUtils.isEmpty covers both null and "". With no stored token, gateway access is
        // cleared and the server is not contacted.
        if( TextUtils.isEmpty(Config.getAccessToken()) ) {
            Message.issue("GatewayLogon - access token missing");
            Gateway.clearAccess(vxRequest.context);
            return false;
        }

        // Unlike the other gateway requests, there is no direct-gateway branch; logon always goes
        // through the server trid.
        vxRequest.vxTridType = VxTrid.Type.GATEWAY_LOGON;
        if( !super.issueRequest(vxRequest) )
        {
            return false;
        }

        //Trid & Tridver
        String trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        int tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        //Versions currently start at 0 instead of 1
        //a value of -1 in tridver indicates an unknown command
        if(tridVer == -1)
            tridVer = 0;

        try {
            // process commands here
            if (trid.equalsIgnoreCase(VxTrid.Type.GATEWAY_LOGON.getTrid()) && tridVer == 0) {
                // The token is read again from Config here and URL-encoded.
                String request = "" +
                        "&trid=" + trid +
                        "&tridver=" + tridVer +

                        "&access_token=" + URLEncoder.encode(Config.getAccessToken(), "UTF-8");

                vxRequest.issue(request);
                return true;
            } else {
                // unknown version
                vxRequest.processUnknownRequestVersion(tridVer);
                return false;
            }
        }
        catch(Exception e) {
            Message.logException("GatewayLogonRequest", "", e);
            return false;
        }
    }
}

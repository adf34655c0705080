/*
 * Exchanges an authorization code for access and refresh tokens and stores them in Config. In
 * gateway-direct mode the exchange goes through Gateway to the token endpoint saved by discovery,
 * and the reply map is handled in a callback. Otherwise a trid request is issued carrying the
 * client details, scope, redirect URI, code and code verifier, and parse later reads the XML
 * reply. Either path writes both tokens to Config and saves them. The caller must set authCode
 * before issuing.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class GatewayGetAccessToken extends RequestObject
{
    //custom variables
    public String authCode;

    /**
     * Read once in the constructor, so every request this instance issues uses that same redirect
     * URI.
     */
    private String redirectUri;

    //response variables
    private String httpStatus;
    private String httpError;

    /**
     * These are filled by parseResponse while the reply is read, then copied to the request's
     * object when the closing response tag arrives.
     */
    private String accessToken;
    private String tokenType;
    private String expiresIn;
    private String refreshToken;

    public GatewayGetAccessToken()
    {
        super();
        redirectUri = Gateway.Companion.getRedirectUri();
    }

    /**
     * Walks the pull-parser events from the current position. Each start tag clears text, and a
     * text event keeps its trimmed value. Each end tag passes its name and the last text to
     * parseResponse. At the closing Server_OAuth2GetAccessTokenResponse tag, the collected values
     * are stored in Config, saved, and copied to the request's object, and parsing stops.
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
                        // Clearing here means an empty element such as <ExpiresIn/> yields an
                        // empty string rather than the previous element's text.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("Server_OAuth2GetAccessTokenResponse"))
                        {
                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).accessToken = this.accessToken;
                            Config.setAccessToken(this.accessToken);
                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).tokenType = this.tokenType;
                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).expiresIn = this.expiresIn;
                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).refreshToken = this.refreshToken;
                            Config.setRefreshToken(this.refreshToken);
                            // Persists both tokens; GatewayLogon later reads the access token back
                            // from Config and refuses to run when it is empty.
                            Config.save(VxApplication.getContext());

                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).httpStatus = this.httpStatus;
                            ((GatewayGetAccessToken)xp.vxRequest.requestObject).httpError = this.httpError;

                            // Returning here leaves the parser on the closing tag, so nothing
                            // after it is read.
                            return;
                        }

                        parseResponse(name, text);
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Failures are only printed; fields already collected keep their values and nothing is
            // saved.
            e.printStackTrace();
        }
    }

    private void parseResponse(String tag, String text)
    {
        if (tag.equalsIgnoreCase("AccessToken"))
        {
            this.accessToken = text;
        }
        else if (tag.equalsIgnoreCase("TokenType"))
        {
            this.tokenType = text;
        }
        else if (tag.equalsIgnoreCase("ExpiresIn"))
        {
            this.expiresIn = text;
        }
        else if (tag.equalsIgnoreCase("RefreshToken"))
        {
            this.refreshToken = text;
        }
        else if (tag.equalsIgnoreCase("HttpStatus"))
        {
            this.httpStatus = text;
        }
        else if (tag.equalsIgnoreCase("HttpError"))
        {
            this.httpError = text;
        }
    }

    @Override
    public boolean issueRequest(VxRequest vxRequest)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        if (UserSession.isGatewayDirect()) {
            // The endpoint comes from discovery; access_token and refresh_token from the reply map
            // are stored as returned, then the whole map goes to the callback.
            Gateway.getAccessToken(vxRequest, VxApplication.getUserSession().tokenUriEndpoint, (response)-> {
                Config.setAccessToken(response.get("access_token"));
                Config.setRefreshToken(response.get("refresh_token"));
                Config.save(VxApplication.getContext());
                //save the response to xmlRequest
                vxRequest.gatewayResponse = response;

                if (vxRequest.requestResponseCallback != null) {
                    vxRequest.requestResponseCallback.requestReturned(vxRequest, null);
                }
            });
            // In direct mode the trid request below is skipped, and the result reaches the caller
            // through requestResponseCallback.
            return true;
        }
        vxRequest.vxTridType = VxTrid.Type.GATEWAY_GET_ACCESS_TOKEN;
        if( !super.issueRequest(vxRequest) )
        {
            return false;
        }

        //Trid & Tridver
        String trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        // Example: a bestVersion of -1 becomes 0 and passes the version check below; any other
        // nonzero version goes to processUnknownRequestVersion and returns false.
        int tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        //Versions currently start at 0 instead of 1
        //a value of -1 in tridver indicates an unknown command
        if(tridVer == -1)
            tridVer = 0;

        try
        {
            // process commands here
            if (trid.equalsIgnoreCase(VxTrid.Type.GATEWAY_GET_ACCESS_TOKEN.getTrid()) && tridVer == 0) {
                // The code is URL-encoded; a null authCode makes URLEncoder.encode throw, which
                // the catch logs before returning false.
                String request = "" +
                        "&trid=" + trid +
                        "&tridver=" + tridVer +

                        "&client_id=" + Gateway.getClientId() +
                        "&client_secret=" + Gateway.getClientIndicator() +
                        "&scope=" + Gateway.getScope() +
                        "&redirect_uri=" + redirectUri +

                        "&code=" + URLEncoder.encode(authCode, "UTF-8") +
                        "&code_verifier=" + Gateway.getCodeVerifier();

                vxRequest.issue(request);
                return true;
            } else {
                // unknown version
                vxRequest.processUnknownRequestVersion(tridVer);
                return false;
            }
        }
        catch(Exception e)
        {
            Message.logException("GatewayGetAccessTokenRequest", "", e);
        }

        return false;
    }

}

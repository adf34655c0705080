/*
 * Trades a stored refresh token for a new access token. The caller sets refreshToken before
 * issuing; without it, access is cleared and nothing is sent. In gateway-direct mode, Gateway
 * calls the token endpoint saved by discovery and the reply map is handled in a callback.
 * Otherwise a trid request is issued and parse reads the XML reply. Both paths replace stored
 * tokens only when a new access token comes back, and they keep the old refresh token when none is
 * returned.
 */
package com.prilavio.vpsxprint.requests;

import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class GatewayRefreshAccessToken extends RequestObject
{
    //custom variables
    private String redirectUri;

    //response variables
    public String httpError;
    public String httpStatus;

    /**
     * Serves twice: the caller sets it as the token to send, and parse copies the value it read
     * onto the request's object.
     */
    public String refreshToken;
    private String accessToken;
    private String tokenType;
    private String expiresIn;

    public GatewayRefreshAccessToken()
    {
        super();
        redirectUri = Gateway.Companion.getRedirectUri();
    }

    /**
     * Same event walk as the other gateway requests. End tags feed parseResponse until
     * Server_OAuth2RefreshAccessTokenResponse closes. At that point the values are copied to the
     * request's object and Config is updated under the rule below.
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
                        // Reset so that an empty element does not inherit the text of the element
                        // before it.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("Server_OAuth2RefreshAccessTokenResponse"))
                        {
                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).accessToken = this.accessToken;
                            // Stored tokens are replaced only when the response carries an access
                            // token, and the refresh token only when a new one is returned.
                            boolean hasNewToken = !TextUtils.isEmpty(this.accessToken);
                            // Example: a reply with AccessToken "abc" and no RefreshToken replaces
                            // the access token, keeps the stored refresh token and saves. A reply
                            // with an empty AccessToken leaves Config untouched and unsaved, even
                            // if it carries a refresh token.
                            if (hasNewToken)
                                Config.setAccessToken(this.accessToken);
                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).tokenType = this.tokenType;
                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).expiresIn = this.expiresIn;
                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).refreshToken = this.refreshToken;
                            if (hasNewToken && !TextUtils.isEmpty(this.refreshToken))
                                Config.setRefreshToken(this.refreshToken);
                            if (hasNewToken)
                                Config.save(VxApplication.getContext());

                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).httpStatus = this.httpStatus;
                            ((GatewayRefreshAccessToken)xp.vxRequest.requestObject).httpError = this.httpError;
                            // Parsing stops at the closing response tag, so anything after it is
                            // not read.
                            return;
                        }

                        parseResponse(name, text);
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Failures are only printed; Config is changed only if the closing tag was reached
            // first.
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

        // Checked before the mode is chosen, so direct mode needs the token too; a null or empty
        // value clears stored access through Gateway and returns false.
        if( TextUtils.isEmpty(refreshToken) ) {
            Message.issue("GatewayRefreshAccessToken - refresh token missing");
            Gateway.clearAccess(vxRequest.context);
            return false;
        }

        if (UserSession.isGatewayDirect()) {
            // tokenUriEndpoint must already have been set by discovery, since this reads it
            // straight from the session.
            Gateway.refreshAccessToken(vxRequest, VxApplication.getUserSession().tokenUriEndpoint, (response)-> {
                // save response
                String newAccessToken = response.get("access_token");
                String newRefreshToken = response.get("refresh_token");
                // Same rule as parse: with no new access token nothing is written or saved, though
                // the map still reaches the callback.
                if (!TextUtils.isEmpty(newAccessToken)) {
                    Config.setAccessToken(newAccessToken);
                    if (!TextUtils.isEmpty(newRefreshToken)) {
                        Config.setRefreshToken(newRefreshToken);
                    }
                    Config.save(VxApplication.getContext());
                }
                //save the response to xmlRequest
                vxRequest.gatewayResponse = response;

                if (vxRequest.requestResponseCallback != null) {
                    vxRequest.requestResponseCallback.requestReturned(vxRequest, null);
                }
            });
            // true only means the refresh was handed to Gateway; the outcome is reported through
            // requestResponseCallback.
            return true;
        }

        vxRequest.vxTridType = VxTrid.Type.GATEWAY_REFRESH_ACCESS_TOKEN;
        if( !super.issueRequest(vxRequest) )
        {
            return false;
        }

        //Trid & Tridver
        String trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        // Example: a bestVersion of -1 is sent as 0, while a bestVersion of 2 goes to
        // processUnknownRequestVersion and returns false.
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
            if (trid.equalsIgnoreCase(VxTrid.Type.GATEWAY_REFRESH_ACCESS_TOKEN.getTrid()) && tridVer == 0) {
                // The refresh token is URL-encoded here; the empty check at the top means a null
                // never reaches URLEncoder.encode.
                String request = "" +
                        "&trid=" + trid +
                        "&tridver=" + tridVer +

                        "&client_id=" + Gateway.getClientId() +
                        "&client_secret=" + Gateway.getClientIndicator() +
                        "&scope=" + Gateway.getScope() +
                        "&redirect_uri=" + redirectUri +

                        "&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8") +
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
            Message.logException("GatewayRefreshAccessTokenRequest", "", e);
        }

        // Reached only when building or issuing the request threw, since both branches of the try
        // return.
        return false;
    }

}

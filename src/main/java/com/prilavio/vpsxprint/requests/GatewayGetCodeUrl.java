/*
 * Obtains the URL at which the user signs in to get an authorization code. In gateway-direct mode,
 * Gateway builds it from the authorization endpoint saved by discovery, and the callback sets it
 * on the request's object. Otherwise a trid request is issued carrying the client details, scope,
 * redirect URI, prompt=login and the code verifier, and parse reads AuthCodeURL from the XML
 * reply. Only the XML path also copies the URL to the user session.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.UserSession;

import org.xmlpull.v1.XmlPullParser;

public class GatewayGetCodeUrl extends RequestObject
{
    //response variables
    public String authCodeUrl;
    /**
     * Taken from Gateway when the object is built and reused for every request this instance
     * issues.
     */
    private String redirectUri;

    public GatewayGetCodeUrl()
    {
        super();
        redirectUri = Gateway.Companion.getRedirectUri();
    }

    @Override
    public boolean issueRequest(VxRequest vxRequest)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        if (UserSession.isGatewayDirect()) {
            // get URL from AS server
            // commission with the AuthorizationEndpoint
            Gateway.getAuthCodeURL(vxRequest, VxApplication.getUserSession().authorizationEndpoint, (response)-> {
                //save the response to xmlRequest
                vxRequest.gatewayResponse = response;
                ((GatewayGetCodeUrl)vxRequest.requestObject).authCodeUrl = response.get("AuthCodeUrl");

                if (vxRequest.requestResponseCallback != null) {
                    vxRequest.requestResponseCallback.requestReturned(vxRequest, null);
                }
            });
            // true only means the call was handed to Gateway; the URL arrives through the
            // callback, and the trid path below is skipped.
            return true;
        }

        vxRequest.vxTridType = VxTrid.Type.GATEWAY_GET_AUTH_CODE_URL;
        if( !super.issueRequest(vxRequest) )
        {
            return false;
        }

        //Trid & Tridver
        String trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        // Example: a bestVersion of -1 is treated as 0 and accepted, while a bestVersion of 1
        // fails the check and is reported as unknown.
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
            if (trid.equalsIgnoreCase(VxTrid.Type.GATEWAY_GET_AUTH_CODE_URL.getTrid()) && tridVer == 0) {
                // prompt=login is a standard OpenID Connect parameter that asks the authorization
                // server to show its login screen again, even when a session already exists.
                String request = "" +
                        "&trid=" + trid +
                        "&tridver=" + tridVer +

                        "&client_id=" + Gateway.getClientId() +
                        "&client_secret=" + Gateway.getClientIndicator() +
                        "&scope=" + Gateway.getScope() +
                        "&redirect_uri=" + redirectUri +
                        "&prompt=login" +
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
            Message.logException("GatewayGetCodeUrlRequest", "", e);
        }
        // Reached only when building or issuing the request threw, since both branches of the try
        // return.
        return false;
    }

    /**
     * Walks the pull-parser events: start tags clear text, and text events keep the trimmed value.
     * End tags feed parseResponse until Server_OAuth2GetCodeURLResponse closes. The URL is then
     * copied to the request's object and to the user session.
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
                        // finished parsing? save authcodeurl and return
                        if (name.equalsIgnoreCase("Server_OAuth2GetCodeURLResponse"))
                        {
                            // service response
                            ((GatewayGetCodeUrl)xp.vxRequest.requestObject).authCodeUrl = this.authCodeUrl;
                            VxApplication.getUserSession().authCodeUrl = this.authCodeUrl;
                            return;
                        }

                        parseResponse(name, text);
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Errors are only printed; if the closing tag was never reached, neither the request's
            // object nor the session receives the URL.
            e.printStackTrace();
        }

    }

    private void parseResponse(String tag, String text)
    {
        // Matched case-insensitively, so AuthCodeUrl or AUTHCODEURL also fill the field.
        if (tag.equalsIgnoreCase("AuthCodeURL")) {
            this.authCodeUrl = text;
        }
    }
}

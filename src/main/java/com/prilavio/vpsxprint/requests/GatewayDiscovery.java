/*
 * Fetches the gateway's OAuth endpoints in gateway-direct mode and stores them on the user
 * session. The access-token and refresh requests later read tokenUriEndpoint from there, and the
 * code-URL request reads authorizationEndpoint, so this request has to complete first. Outside
 * direct mode it does nothing and returns false. The response map is also kept on the request and
 * handed to requestResponseCallback.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.UserSession;

public class GatewayDiscovery extends RequestObject
{
    /**
     * Requests the OAuth endpoints from the gateway discovery endpoint
     * @param vxRequest vxRequest
     * @return boolean
     */
    @Override
    public boolean issueRequest(VxRequest vxRequest)
    {
        VxTrace.issue(VxTrace.Type.LOCATION);

        if(UserSession.isGatewayDirect()){
            if (!UserSession.isGatewayAuthentication()) {
                VxNotificationView.post(VxApplication.getContext().getString(R.string.InvalidSetup), null);
                return false;
            }

            Gateway.discovery(vxRequest, Gateway.discoveryEndpoint(), (response)-> {
                VxApplication.getUserSession().tokenUriEndpoint = response.get("token_endpoint");
                VxApplication.getUserSession().authorizationEndpoint = response.get("authorization_endpoint");
                VxApplication.getUserSession().discoveryURL = response.get("mobile_connector");
                String sSiteRedirect = response.get("mobile_app_site_redirect");
                // A null value stores false, because Boolean.valueOf(null) is false; only an empty
                // string leaves the previous setting in place.
                if(sSiteRedirect == null || !sSiteRedirect.isEmpty()){
                    VxApplication.getUserSession().mobileSiteRedirect = Boolean.valueOf(sSiteRedirect);
                }

                //save the response to xmlRequest
                vxRequest.gatewayResponse = response;

                if (vxRequest.requestResponseCallback != null) {
                    vxRequest.requestResponseCallback.requestReturned(vxRequest, null);
                }
            });
            // true only means the call was handed to Gateway; the endpoints reach the caller
            // through the callback, not through this return value.
            return true;
        }
        return false;
    }
}

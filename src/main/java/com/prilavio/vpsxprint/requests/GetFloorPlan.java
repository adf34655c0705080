package com.prilavio.vpsxprint.requests;

import android.graphics.Bitmap;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

/**
 * Provides interface for requesting a floor plan
 */
public class GetFloorPlan extends RequestObject
{
    public int expectedFileSize;
    public Bitmap returnImage;
    public VxRequest.RequestError requestError;

    public String location;

    private final String floorPlanFileName;

    /**
     * Constructor for GetFloorPlan object
     * @param location location path on server
     * @param floorPlanFileName file name for Floor Plan
     */
    public GetFloorPlan(String location, String floorPlanFileName) {
        this.location = location;
        this.floorPlanFileName = floorPlanFileName;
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
        vxRequest.vxTridType = VxTrid.Type.GET_FLOOR_PLAN;
        // super.issueRequest runs before the feature, input and session checks below. The request
        // can still be refused after it succeeds.
        if( !super.issueRequest(vxRequest) )
        {
            return false;
        }

        //if not want floor plan, return
        if ( !VxApplication.getUserSession().mxSysInfo.floorPlans ) {
            Message.issue("Floor Plan Disabled");
            return false;
        }

        //check input variables
        if( location == null || location.length() == 0 )
        {
            Message.issue("Invalid input variable (%s)", "location path");
            return false;
        }

        //Session ID
        if( VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.length() == 0 || UserSession.isWebserver())
        {
            // A logged-on session is required and webserver mode is excluded. This fails silently,
            // with no message.
            return false;
        }
        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        //Trid & Tridver
        String trid = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
        // Unlike the gateway requests, -1 is not mapped to 0 here, so an unknown trid version
        // takes the unknown-version branch.
        int tridVer = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer);

        try
        {
            //GetFloorPlan
            if(trid.equalsIgnoreCase(VxTrid.Type.GET_FLOOR_PLAN.getTrid()) && tridVer == 0)
            {
                // userId and location are URL-encoded. A null userId throws, and
                // the catch returns false.
                String request = ""+
                        "&trid="+trid+
                        "&tridver="+tridVer+
                        "&sessid="+ VxApplication.getUserSession().sessionId +
                        "&usid="+ URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8") +
                        "&location="+ URLEncoder.encode(location,"UTF-8");

                vxRequest.issue(request);

                return true;
            }
            else
            {
                //Unknown trid version, this is bad.
                vxRequest.processUnknownRequestVersion(tridVer);
            }
        }
        catch(Exception e)
        {
            Message.logException("getFloorPlanRequest", "", e);
            return false;
        }

        //This request didn't work
        return false;
    }
}

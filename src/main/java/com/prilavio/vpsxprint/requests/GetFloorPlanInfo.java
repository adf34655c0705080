/*
 * Composes and issues the floor plan info transaction (GET_FLOOR_PLAN_INFO) for one location path.
 * issueRequest returns true only once the query string has been handed to the VxRequest. Before
 * that, it runs the base-class check and requires floor plans to be enabled in the session's
 * system info, a non-empty location, a non-empty session ID and a non-webserver session. The
 * transaction name and best version come from VxTrid, and only version 0 is composed.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxFloorPlanInfo;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class GetFloorPlanInfo extends RequestObject
{
  public VxFloorPlanInfo returnFloorPlanInfo;
  /*
  ------------------------------------------------------
  input variables
  ------------------------------------------------------
  */
  private final String location;
  /*
  ------------------------------------------------------
  constructor
  ------------------------------------------------------
  */
  public GetFloorPlanInfo(final String location)
  {
    // Not checked here. A null or empty path is refused later, in issueRequest, with a message.
    this.location = location;
  }
  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest(final VxRequest vxRequest)
  {
    VxTrace.issue(VxTrace.Type.LOCATION);
    vxRequest.vxTridType = VxTrid.Type.GET_FLOOR_PLAN_INFO;
    // A refusal from the base class ends the request before the feature and input checks run, and
    // this method issues no message of its own.
    if (!super.issueRequest(vxRequest) )
      return false;
    if (!VxApplication.getUserSession().mxSysInfo.floorPlans)
    {
      Message.issue("Floor Plan Disabled");
      return false;
    }
    if (location == null || location.length() == 0)
    {
      Message.issue("Invalid input variable (%s)", "location path");
      return false;
    }
    // These three cases return false silently, unlike the checks above, which each issue a
    // message.
    if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.length() == 0 || UserSession.isWebserver())
      return false;
    VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
    // The name and the version both come from the same VxTrid entry. If the name differs from the
    // expected transaction or the version is anything but 0, composing is skipped.
    String tridStr = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid;
    int tridVersion = VxTrid.getTrid(vxRequest.vxTridType).bestVersion;
    VxTrace.issue(VxTrace.Type.STRING, "TRID", tridStr);
    VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVersion);
    try
    {
      /*
      -------------------------------------------------------------------------------
      Compose and Issue Request
      -------------------------------------------------------------------------------
      &trid=<trid>&tridver=<tridver>&sessid=<sessid>&usid=<usid>&location=<location>
      */
      if (tridStr.equalsIgnoreCase(VxTrid.Type.GET_FLOOR_PLAN_INFO.getTrid()) && tridVersion == 0)
      {
        // Only the user ID and location are URL-encoded, so "Floor 2/East" goes out as
        // "Floor+2%2FEast". The session ID is appended as it is.
        vxRequest.issue("&trid=" + tridStr
            + "&tridver=" + Integer.toString(tridVersion)
            + "&sessid=" + VxApplication.getUserSession().sessionId
            + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
            + "&location=" + URLEncoder.encode(location, "UTF-8"));
        return true;
      }
      // Reached on a name or version mismatch. The version is handed to the request and the method
      // falls through to return false.
      vxRequest.processUnknownRequestVersion(tridVersion);
    }
    catch (Exception e)
    {
      // A failure while encoding, such as a null user ID, lands here and the method returns false.
      Message.logException("getFloorPlanInfoRequest", "", e);
    }
    return false;
  }
}

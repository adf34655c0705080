/*
 * Composes and issues the location list transaction (GET_LOCATIONS), starting at a given location
 * and scrolling by a given amount. issueRequest runs the base-class check, then requires floor
 * plans to be enabled, a non-empty session ID and a non-webserver session. The transaction name
 * and version from VxTrid must match GET_LOCATIONS at version 0 before the query is built;
 * otherwise the version goes to processUnknownRequestVersion. The method returns true only when
 * the query has been issued.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class GetLocations extends RequestObject
{
  public int returnLocationCount;
  /*
  ------------------------------------------------------
  input variables
  ------------------------------------------------------
  */
  private final String startLocation;
  /**
   * A signed int appended in decimal with no range check, so -5 gives "&scroll=-5".
   */
  private final int scrollAmount;
  /*
  ------------------------------------------------------
  constructor
  ------------------------------------------------------
  */
  public GetLocations(final String startLocation, final int scrollAmount)
  {
    // Not validated at any point. A null start location makes URLEncoder.encode throw inside the
    // try, which is caught and yields false.
    this.startLocation = startLocation;
    this.scrollAmount = scrollAmount;
  }
  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest(final VxRequest vxRequest)
  {
    VxTrace.issue(VxTrace.Type.LOCATION);
    vxRequest.vxTridType = VxTrid.Type.GET_LOCATIONS;
    if (!super.issueRequest(vxRequest) )
      return false;
    if (!VxApplication.getUserSession().mxSysInfo.floorPlans)
    {
      Message.issue("Floor Plan Disabled");
      return false;
    }
    // Refused silently, with no message, unlike the disabled-feature case just above.
    if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.length() == 0 || UserSession.isWebserver())
      return false;
    VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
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
      &trid=<trid>&tridver=<tridver>&sessid=<sessid>&usid=<usid>&arraymax=<arraymax>&location=<location>&scroll=<scroll>
      */
      if (tridStr.equalsIgnoreCase(VxTrid.Type.GET_LOCATIONS.getTrid()) && tridVersion == 0)
      {
        // The arraymax value is fixed at 99 and does not depend on the constructor arguments. With
        // startLocation "B 1" and scrollAmount 10, the tail reads
        // "&arraymax=99&location=B+1&scroll=10".
        vxRequest.issue("&trid=" + tridStr
            + "&tridver=" + Integer.toString(tridVersion)
            + "&sessid=" + VxApplication.getUserSession().sessionId
            + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
            + "&arraymax=99"
            + "&location=" + URLEncoder.encode(startLocation, "UTF-8")
            + "&scroll=" + scrollAmount);
        return true;
      }
      // Reached on a name mismatch or any version but 0, after which false is returned.
      vxRequest.processUnknownRequestVersion(tridVersion);
    }
    catch (Exception e)
    {
      // Encoding failures are logged here and the method returns false.
      Message.logException("getLocationsRequest", "", e);
    }
    return false;
  }
}

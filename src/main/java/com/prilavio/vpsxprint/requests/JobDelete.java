/*
 * Deletes one queued print job (JOB_DELETE) on a given printer. The caller fills printer and
 * queueJob, and issueRequest sends the session, user, printer VPS ID, printer name and spool ID.
 * The checks run in this order: base class, print release enabled, printer, queue job, then
 * session ID and non-webserver. Only the first three failures after the base class issue a
 * message. Only transaction version 0 is composed.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.QueueJob;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class JobDelete extends RequestObject
{
  /**
   * Preset to an empty object, so the null check below fires only if a caller assigns null. Its
   * vpsid and name are sent.
   */
  public VxPrinter printer = new VxPrinter();
  /**
   * Preset like printer. Its spoolId is appended unencoded.
   */
  public QueueJob queueJob = new QueueJob();
  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest(final VxRequest vxRequest)
  {
    VxTrace.issue(VxTrace.Type.LOCATION);
    vxRequest.vxTridType = VxTrid.Type.JOB_DELETE;
    if (!super.issueRequest(vxRequest))
      return false;
    if (!VxApplication.getUserSession().mxSysInfo.printRelease)
    {
      Message.issue("Print Release Disabled");
      return false;
    }
    if (printer == null)
    {
      Message.issue("Invalid input variable (%s)", "printer");
      return false;
    }
    if (queueJob == null)
    {
      Message.issue("Invalid input variable (%s)", "QueueJob");
      return false;
    }
    // Refused silently when there is no session ID or the session is a webserver one.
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
      &trid=<trid>&tridver=<tridver>&sessid=<sessid>&usid=<usid>&vpsid=<vpsid>&prtname=<printername>&spoolid=<spoolid>
      */
      if (tridStr.equalsIgnoreCase(VxTrid.Type.JOB_DELETE.getTrid()) && tridVersion == 0)
      {
        // Only the user ID and printer name are encoded, so "Floor 3 Laser" is sent as
        // "Floor+3+Laser" while vpsid and spoolid go as they are.
        vxRequest.issue("&trid=" + tridStr
            + "&tridver=" + Integer.toString(tridVersion)
            + "&sessid=" + VxApplication.getUserSession().sessionId
            + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
            + "&vpsid=" + printer.vpsid
            + "&prtname=" + URLEncoder.encode(printer.name, "UTF-8")
            + "&spoolid=" + queueJob.spoolId);
        return true;
      }
      // Reached on a name mismatch or any version but 0, followed by a false result.
      vxRequest.processUnknownRequestVersion(tridVersion);
    }
    catch (Exception e)
    {
      // A null printer name or user ID makes encoding throw. The failure is logged here and false
      // is returned.
      Message.logException("jobDeleteRequest", "", e);
    }
    return false;
  }
}
